/*
 * Shows a splash screen, then after one second opens either the main screen or the login screen.
 * On first use, which it detects by a missing "isopens" flag in the "isagree" preferences, it
 * first shows a privacy dialog. Accepting calls initApp, saves the flag and starts the delayed
 * navigation; cancelling or pressing back closes the activity. The route depends on the "id" and
 * "token" read from the "config" preferences in onCreate. initApp sets up the chat UI kit, push,
 * media folders and, when credentials exist, the chat connection, but only in the process named
 * "cn.pelvirio.chat".
 */
package cn.pelvirio.chat.app.main;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import cn.pelvirio.chat.R;
import cn.pelvirio.chat.app.AppContext;
import cn.pelvirio.chat.app.AppService;
import cn.pelvirio.chat.app.login.LoginActivity;
import cn.pelvirio.chat.app.view.ConfirmDialog;
import cn.wildfire.chat.kit.ChatManagerHolder;
import cn.wildfire.chat.kit.Config;
import cn.wildfire.chat.kit.WfcUIKit;
import cn.wildfire.chat.kit.conversation.message.viewholder.ConversationContentViewHolderManager;
import cn.wildfire.chat.kit.third.location.viewholder.LocationMessageContentViewHolder;
import cn.wildfirechat.push.PushService;

import me.weishu.reflection.Reflection;

/**
 * Splash界面
 */
public class SplashActivity extends AppCompatActivity {


    private static final int PERMISSION_REQUEST_CODE = 101;

    private String[] permissions;

    /**
     * Returns true only when every entry in permissions is granted, and stops at the first one
     * that is denied. Below API 23 it returns true without checking, since runtime grants do not
     * exist there.
     */
    private boolean hasPermissions() {
        int sdkVersion = Build.VERSION.SDK_INT;
        boolean hasPermission = true;
        if (sdkVersion >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                hasPermission = (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
                if (!hasPermission) {
                    break;
                }
            }
        }
        return hasPermission;
    }

    /**
     * 获取进程号对应的进程名
     *
     * @return 进程名，找不到时为 null
     */
    public static String getProcessName(Context context) {

        // The own pid is compared with each running process entry. A pid belongs to one running
        // process, so at most one entry can match.
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * configPrefs holds the login credentials "id" and "token" plus the "openupdate" value;
     * agreePrefs holds only the privacy acceptance flag "isopens".
     */
    private SharedPreferences configPrefs;
    private SharedPreferences agreePrefs;

    /**
     * Snapshot taken once in onCreate; navigateNext decides the route from this and token, not
     * from a fresh read.
     */
    private String userId;

    private String token;

    ConfirmDialog privacyDialog;

    // Immersive mode: hide the navigation bar and lay out behind the system bars
    private void hideSystemBars() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private void showPrivacyDialog() {
        // A new dialog is built on every call and stored in the field, so the listeners below
        // dismiss the current instance.
        privacyDialog = new ConfirmDialog(SplashActivity.this);
        privacyDialog.setPositiveButton("确定", new ConfirmDialog.OkListener() {
            @Override
            public void onClick() {
                // initApp runs before the flag is saved and before navigation is scheduled, so
                // setup is done by the time navigateNext fires one second later.
                initApp(AppContext.getContext());
                // Once this flag is stored, later launches skip the dialog and go straight to
                // navigateAfterDelay.
                agreePrefs.edit().putBoolean("isopens", true).apply();
                privacyDialog.dismiss();
                navigateAfterDelay();
            }
        });
        privacyDialog.setNegativeButton("取消", new ConfirmDialog.CancelListener() {
            @Override
            public void onClick() {
                privacyDialog.dismiss();
                finish();
            }
        });
        privacyDialog.show();
        // The key listener is attached after show(). Returning true consumes the back key, and
        // finish() closes the whole splash rather than only the dialog.
        privacyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must come before setContentView; Android throws if a window feature is
        // requested after content is set.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_splash);

        ButterKnife.bind(this);
        hideSystemBars();
        setStatusBarColor(R.color.white);

        configPrefs = getSharedPreferences("config", MODE_PRIVATE);
        // Written as 1 on every start of this screen, before the credentials are read.
        configPrefs.edit().putInt("openupdate", 1).apply();
        userId = configPrefs.getString("id", null);
        token = configPrefs.getString("token", null);
        agreePrefs = getSharedPreferences("isagree", MODE_PRIVATE);
        // A missing flag defaults to false, so a fresh install always sees the privacy dialog
        // first.
        if (!agreePrefs.getBoolean("isopens", false)) {
            showPrivacyDialog();
        } else {
            navigateAfterDelay();
        }

    }

    private void initMediaDirs() {
        // getDir creates each private folder if it is missing. The absolute paths go into static
        // Config fields that are shared by the whole process.
        Config.VIDEO_SAVE_DIR = getDir("video", Context.MODE_PRIVATE).getAbsolutePath();
        Config.AUDIO_SAVE_DIR = getDir("audio", Context.MODE_PRIVATE).getAbsolutePath();
        Config.PHOTO_SAVE_DIR = getDir("photo", Context.MODE_PRIVATE).getAbsolutePath();
        Config.FILE_SAVE_DIR = getDir("file", Context.MODE_PRIVATE).getAbsolutePath();
    }


    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Forwards the caller's "isKickedOff" extra to the login screen, defaulting to false when
        // absent.
        intent.putExtra("isKickedOff", getIntent().getBooleanExtra("isKickedOff", false));
        // The options bundle gives a fade transition; finish() removes the splash from the back
        // stack.
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(AppContext.getContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        finish();
    }


    private void gotoMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(AppContext.getContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        finish();
    }

    private void navigateNext() {
        // TextUtils.isEmpty treats null as empty, so both values must be present and non-empty.
        // For example, id "u1" with an empty token leads to login.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            // 已经登录过
            gotoMain();
        } else {
            gotoLogin();
        }
    }

    private void navigateAfterDelay() {
        // The no-argument Handler uses the looper of the calling thread, here the main thread, so
        // navigateNext runs on the UI thread after 1000 ms.
        new android.os.Handler()
                .postDelayed(this::navigateNext, 1000);
    }

    public void initApp(Context context) {
        // 解反射
        Reflection.unseal(context);

        d.k.a.d.c_2.l = 2;
        // AppService is initialised before the process check, so every process that calls initApp
        // gets it.
        AppService.init(this);

        // Any process whose name is not "cn.pelvirio.chat" stops here. The UI kit, push, the view
        // holder registration and the connection are therefore set up only once.
        if (!getProcessName(this).equals("cn.pelvirio.chat")) {
            return;
        }

        WfcUIKit wfcUIKit = WfcUIKit.getInstance();
        wfcUIKit.init(getApplication());
        wfcUIKit.setAppServiceProvider(AppService.instance());

        PushService.init(getApplication(), "cn.pelvirio.chat");

        ConversationContentViewHolderManager.getInstance().registerMessageViewHolder(LocationMessageContentViewHolder.class,
            R.layout.conversation_item_location_send, R.layout.conversation_item_location_send);

        initMediaDirs();


        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        // These locals shadow the fields and are read fresh from "config" rather than taken from
        // the onCreate snapshot.
        String userId = sharedPreferences.getString("id", null);
        String token = sharedPreferences.getString("token", null);
        // The connection is opened only when both credentials exist; otherwise the user is routed
        // to login without connecting.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            ChatManagerHolder.chatManager.connect(userId, token);
        }

    }


    protected void setStatusBarColor(int colorRes) {
        // Status bar colouring needs API 21; on older devices the call is skipped and the colour
        // is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }


}
