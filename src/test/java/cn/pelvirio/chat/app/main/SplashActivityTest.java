/*
 * Robolectric tests of SplashActivity's start. A first launch through the manifest's launcher
 * shows the consent dialog. Agreeing sets up the chat services, stores consent and opens
 * MainActivity a second later. Declining or pressing back finishes the splash and stores nothing.
 * Stored consent skips the dialog and opens LoginActivity unless both id and token are stored.
 * Robolectric gives each test fresh SharedPreferences, but static fields on c_2, WfcUIKit and
 * ChatManagerHolder outlive a test within the JVM.
 */
package cn.pelvirio.chat.app.main;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.pelvirio.chat.R;
import cn.pelvirio.chat.app.AppContext;
import cn.pelvirio.chat.app.AppService;
import cn.pelvirio.chat.app.login.LoginActivity;
import cn.wildfire.chat.kit.ChatManagerHolder;
import cn.wildfire.chat.kit.Config;
import cn.wildfire.chat.kit.WfcUIKit;
import cn.wildfire.chat.kit.conversation.message.viewholder.ConversationContentViewHolderManager;
import cn.wildfire.chat.kit.third.location.viewholder.LocationMessageContentViewHolder;

import d.k.a.d.c_2;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * This is the manifest's Application class, which the first test checks is AppContext.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    /**
     * This is the latest dialog shown anywhere in the test. The cast fails if it is not an
     * AlertDialog.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Advances the main looper's clock by delay, which runs tasks posted to fire within it. It
     * then removes and returns the next started intent, or null, so each start is seen once.
     */
    private static Intent after(Activity activity, Duration delay) {
        shadowOf(getMainLooper()).idleFor(delay);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The app's start, as the README gives it: the manifest's Application and launcher activity. */
    @Test
    public void firstLaunchAsksForConsent() throws Exception {
        // The launcher is resolved by name from the manifest's launch intent, so the test follows
        // whatever activity the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup();
        // Runs the tasks posted during setup, so the dialog is showing before it is inspected.
        shadowOf(getMainLooper()).idle();

        String text = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        String ok = dialog().getButton(BUTTON_POSITIVE).getText().toString();
        String cancel = dialog().getButton(BUTTON_NEGATIVE).getText().toString();
        // Prints what the screen shows to the test output, to be read by eye.
        System.out.println(app.getClass().getSimpleName() + " started " + launcher.getSimpleName()
                + "; the screen shows:\n" + text + "\n[" + cancel + "] [" + ok + "]");
        assertTrue(app instanceof AppContext);
        assertTrue(dialog().isShowing());
        assertEquals(app.getString(R.string.privacy_message), text);
        assertEquals("确定", ok);
        assertEquals("取消", cancel);
        // "openupdate" is expected to be 1 already on first launch, before any consent.
        assertEquals(1, prefs("config").getInt("openupdate", 0));
    }

    @Test
    public void agreeingInitialisesTheAppAndOpensMainAfterASecond() {
        // The id and token are stored before launch, so the connect that follows agreeing receives
        // them.
        prefs("config").edit().putString("id", "alice").putString("token", "token-alice").commit();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = dialog();
        dialog.getButton(BUTTON_POSITIVE).performClick();

        // Duration.ZERO runs only tasks that are already due, so nothing has started yet: the main
        // screen waits.
        assertNull(after(activity, Duration.ZERO));
        assertEquals(2, c_2.l);
        // The splash is expected to register the AppService singleton itself as the UI kit's
        // provider.
        assertSame(AppService.instance(), WfcUIKit.getInstance().getAppServiceProvider());
        // The same layout is expected for both the send and receive sides of the location holder.
        int layout = R.layout.conversation_item_location_send;
        assertArrayEquals(new int[]{layout, layout},
                ConversationContentViewHolderManager.getInstance().getLayouts(LocationMessageContentViewHolder.class));
        // Each media folder is expected to be the app's private getDir folder of that name.
        assertEquals(app.getDir("video", 0).getAbsolutePath(), Config.VIDEO_SAVE_DIR);
        assertEquals(app.getDir("audio", 0).getAbsolutePath(), Config.AUDIO_SAVE_DIR);
        assertEquals(app.getDir("photo", 0).getAbsolutePath(), Config.PHOTO_SAVE_DIR);
        assertEquals(app.getDir("file", 0).getAbsolutePath(), Config.FILE_SAVE_DIR);
        assertEquals("alice", ChatManagerHolder.chatManager.userId);
        assertEquals("token-alice", ChatManagerHolder.chatManager.token);
        // Consent is kept as "isopens" = true in the "isagree" preferences.
        assertTrue(prefs("isagree").getBoolean("isopens", false));
        assertFalse(dialog.isShowing());

        // One more second brings the total to one second. The intent must carry exactly
        // FLAG_ACTIVITY_CLEAR_TASK and no other flag.
        Intent next = after(activity, Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void decliningOrBackClosesTheSplashAndStoresNothing() {
        // Each case gets a fresh activity. Preferences persist across both iterations, so the back
        // case also proves the decline case stored nothing.
        for (boolean back : new boolean[]{false, true}) {
            SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            if (back) {
                dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                dialog().getButton(BUTTON_NEGATIVE).performClick();
            }
            // Two seconds is longer than the one-second delay of the agree path, so no later start
            // is missed.
            assertNull(after(activity, Duration.ofSeconds(2)));
            assertTrue(activity.isFinishing());
            assertFalse(prefs("isagree").contains("isopens"));
        }
    }

    @Test
    public void storedConsentRoutesWithoutAskingToLoginUnlessIdAndTokenAreBothStored() {
        prefs("isagree").edit().putBoolean("isopens", true).commit();
        // An id without a token still routes to login.
        prefs("config").edit().putString("id", "alice").commit();
        // Reset because the static field keeps any value from earlier tests. The check at the end
        // then shows that this path leaves it untouched.
        c_2.l = 0;
        // The extra is expected to be forwarded on to the login intent.
        Intent intent = new Intent(app, SplashActivity.class).putExtra("isKickedOff", true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();

        assertNull(ShadowDialog.getLatestDialog());
        // Nothing starts at 900 ms, and 100 ms more starts login, so the routing delay is one
        // second.
        assertNull(after(activity, Duration.ofMillis(900)));
        Intent next = after(activity, Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isKickedOff", false));
        assertEquals(0, c_2.l);
        // "openupdate" is also set when consent was stored earlier.
        assertEquals(1, prefs("config").getInt("openupdate", 0));
    }
}
