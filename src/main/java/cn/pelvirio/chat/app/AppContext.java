package cn.pelvirio.chat.app;

import android.app.Application;
import android.content.Context;

/**
 * The Application; gives the app-wide Context to code that has none of its own.
 */
public class AppContext extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
