/*
 * Robolectric tests of TixianActivity, the withdraw screen, against a local app server run as a
 * Python process on port 8765 for the whole class. The token picks the account: "token-alice" has
 * two saved addresses and "token-bob" none. open stores the token, re-creates AppService, starts
 * the screen with a balance extra and waits for its first requests. The helpers then drive the
 * screen's dialogs through Robolectric shadows. Server state changed by one test, such as a
 * balance lowered by a withdrawal, lasts for the class.
 */
package cn.pelvirio.chat.app.main;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pelvirio.chat.R;
import cn.pelvirio.chat.app.AppService;
import cn.pelvirio.chat.app.view.PasswordDialog;
import cn.wildfire.chat.kit.callback.SimpleCallback;
import cn.wildfire.chat.kit.contact.SetzhifupassActivity;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TixianActivityTest {

    /**
     * Static, so one server process serves every test in the class, from BeforeClass to
     * AfterClass.
     */
    private static Process server;

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startAppServer() throws Exception {
        // Output and error go to one log file.
        server = new ProcessBuilder("python3", "stubs/app_server.py").redirectErrorStream(true)
                .redirectOutput(new File("target/app_server.log")).start();
        // Tries up to 101 connections 100 ms apart, about ten seconds. At i == 100 the last
        // failure is rethrown and the class fails.
        for (int i = 0; ; i++) {
            // A successful connection only proves the server is listening, so the socket is closed
            // at once.
            try (Socket socket = new Socket("127.0.0.1", 8765)) {
                return;
            } catch (IOException e) {
                if (i == 100) throw e;
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopAppServer() {
        server.destroy();
    }

    private SharedPreferences config() {
        return app.getSharedPreferences("config", 0);
    }

    /**
     * A null balance leaves the extra unset, and the clamping test expects that screen to treat
     * the balance as 0.
     */
    private ActivityController<TixianActivity> open(String balance, String token) {
        config().edit().putString("token", token).commit();
        // A new instance with its own executor, so requests from an earlier screen do not queue
        // ahead of this one.
        AppService.init(app);
        Intent intent = new Intent(app, TixianActivity.class).putExtra("mymoney", balance);
        ActivityController<TixianActivity> controller = Robolectric.buildActivity(TixianActivity.class, intent).setup();
        // Waits out the request the screen sends while it is set up.
        awaitRequests();
        return controller;
    }

    /** AppService sends one request at a time: once this one is answered, those before it are too. */
    private static void awaitRequests() {
        // An array, so the anonymous callback can set a flag the loop reads.
        boolean[] answered = {false};
        // Queued behind earlier requests on the same single thread. A failure counts as an answer
        // too, since only ordering matters here.
        AppService.instance().getAddressList("1", "1", new SimpleCallback<String>() {
            public void onSuccess(String result) {
                answered[0] = true;
            }

            public void onFailure(int errorCode, String message) {
                answered[0] = true;
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (!answered[0]) {
            assertTrue("no answer from the app server", System.currentTimeMillis() < end);
            // Each idle runs the callbacks posted to the main looper, those of earlier requests
            // included.
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Clicks reach ButterKnife's and AlertDialog's listeners through the main looper. */
    private static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void pickAddress(TixianActivity activity, int position) {
        click(activity.llyhk);
        // Taps the list row at position in the picker dialog.
        shadowOf(dialog().getListView()).performItemClick(position);
    }

    private static void pay(TixianActivity activity, String password) {
        click(activity.chongzhi);
        ((EditText) ((ViewGroup) dialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(password);
        click(dialog().getButton(BUTTON_POSITIVE));
        // Waits for the server's answer to the withdrawal.
        awaitRequests();
    }

    private static String started(TixianActivity activity) {
        // Removes and returns the next started activity's class name; it needs one to have
        // started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void openingShowsTheBalanceTheMenuAndTheSavedAddresses() {
        TixianActivity activity = open("500", "token-alice").get();
        assertEquals("提现到USDT", activity.getTitle().toString());
        assertEquals("当前余额500", activity.allmoney.getText().toString());
        assertNotNull(((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu().findItem(R.id.invite));
        click(activity.llyhk);
        // The account has two saved addresses.
        assertEquals(2, dialog().getListView().getCount());
        shadowOf(dialog().getListView()).performItemClick(1);
        assertEquals("TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t", activity.yhktype.getText().toString());
    }

    @Test
    public void theAmountIsClampedToTheBalanceAndTixianFillsIt() {
        TixianActivity activity = open("500", "token-alice").get();
        // A lone "." must not break the clamp. 600 is over the balance of 500, so the field is
        // expected to be set to 500.
        activity.money.setText(".");
        activity.money.setText("600");
        assertEquals("500", activity.money.getText().toString());
        // The field is emptied first to show that tixian fills in the whole balance.
        activity.money.setText("");
        click(activity.tixian);
        assertEquals("500", activity.money.getText().toString());

        // No balance extra means a balance of 0, so even 1 is clamped to "0".
        TixianActivity unknown = open(null, "token-alice").get();
        unknown.money.setText("1");
        assertEquals("0", unknown.money.getText().toString());
    }

    @Test
    public void withoutAddressesTheManagerIsOfferedAndTheListReloadsOnReturn() {
        ActivityController<TixianActivity> controller = open("80", "token-bob");
        TixianActivity activity = controller.get();
        // The account has no addresses, so a prompt offering the address manager is shown instead
        // of the picker.
        click(activity.llyhk);
        assertEquals("请添加钱包地址", message());
        click(dialog().getButton(BUTTON_POSITIVE));
        assertEquals(UaddressmanageActivity.class.getName(), started(activity));

        // back from the manager; an account with addresses stands for the one just saved there
        config().edit().putString("token", "token-alice").commit();
        // Running the lifecycle back to resumed makes the screen request the list again. It now
        // uses the alice token read at request time.
        controller.pause().stop().restart().start().resume();
        awaitRequests();
        pickAddress(activity, 0);
        assertEquals("TQn9Y2khEsLJW1ChVWFMSMeRDow5KcbLSE", activity.yhktype.getText().toString());
    }

    @Test
    public void withdrawChecksRunInTheirOrderBeforeThePasswordIsAsked() {
        TixianActivity activity = open("5000", "token-alice").get();
        // The checks run in this order. An empty or "." amount comes first, then below 10, then
        // above 1000, then no address picked. The balance of 5000 lets 2000 pass the clamp and
        // reach the upper-bound check, while 100 passes the amount checks and fails only on the
        // address.
        String[][] refusals = {{"", "请输入提现金额"}, {".", "请输入提现金额"}, {"5", "提现金额不能少于10"}, {"2000", "提现金额不能多于1000"}, {"100", "请选择USDT地址"}};
        for (String[] refusal : refusals) {
            activity.money.setText(refusal[0]);
            click(activity.chongzhi);
            assertEquals(refusal[1], ShadowToast.getTextOfLatestToast());
        }
        pickAddress(activity, 0);
        click(activity.chongzhi);
        // Without "ispass" in the config, a prompt to set a payment password comes before any
        // password dialog. Its OK opens SetzhifupassActivity with type 0.
        assertEquals("请先设置支付密码", message());
        click(dialog().getButton(BUTTON_POSITIVE));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetzhifupassActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("type", -1));

        // Once a password is marked as set, the same tap asks for it.
        config().edit().putBoolean("ispass", true).commit();
        click(activity.chongzhi);
        assertTrue(dialog() instanceof PasswordDialog);
    }

    @Test
    public void withdrawalGoesThroughTheServerWithThePickedAddress() {
        // Set before opening, so the password dialog comes straight away.
        config().edit().putBoolean("ispass", true).commit();
        TixianActivity activity = open("500", "token-alice").get();
        pickAddress(activity, 0);
        activity.money.setText("400");
        // A wrong password is refused by the server, and the screen stays open for another try.
        pay(activity, "000000");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        pay(activity, "123456");
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // the server lowered the balance: 200 more of the 500 shown is refused
        TixianActivity again = open("500", "token-alice").get();
        // The first withdrawal left 100 of 500 on the server. The screen still shows 500, so 200
        // passes the local clamp and only the server refuses it.
        pickAddress(again, 0);
        again.money.setText("200");
        pay(again, "123456");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void inviteOpensTheWithdrawalRecords() {
        TixianActivity activity = open("500", "token-alice").get();
        // The menu item with id invite is expected to open the withdrawal records.
        shadowOf(activity).clickMenuItem(R.id.invite);
        assertEquals(TxjiluActivity.class.getName(), started(activity));
    }

    @Test
    public void closingTheScreenUnbindsItsViewsOnce() {
        ActivityController<TixianActivity> controller = open("500", "token-alice");
        TixianActivity activity = controller.get();
        assertNotNull(activity.money);
        // Destroying the screen makes WfcBaseActivity unbind it, which sets the bound view fields
        // back to null.
        controller.pause().stop().destroy();
        assertNull(activity.money);
        assertNull(activity.chongzhi);

        // A new binding on the same activity can be unbound only once; the second unbind throws
        // IllegalStateException.
        Unbinder unbinder = ButterKnife.bind(activity);
        unbinder.unbind();
        assertThrows(IllegalStateException.class, unbinder::unbind);
    }
}
