package cn.wildfire.chat.kit;

import android.app.Application;

/**
 * Stand-in for the chat UI kit's entry point: keeps the app server provider; init has no UI kit to
 * set up.
 */
public class WfcUIKit {

    private static final WfcUIKit INSTANCE = new WfcUIKit();

    private AppServiceProvider appServiceProvider;

    public static WfcUIKit getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
    }

    public void setAppServiceProvider(AppServiceProvider appServiceProvider) {
        this.appServiceProvider = appServiceProvider;
    }

    public AppServiceProvider getAppServiceProvider() {
        return appServiceProvider;
    }
}
