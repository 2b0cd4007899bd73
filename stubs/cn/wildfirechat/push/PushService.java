package cn.wildfirechat.push;

import android.app.Application;

/**
 * Stand-in for the vendor push service: there is no push vendor here, so init does nothing.
 */
public class PushService {

    public static void init(Application application, String applicationId) {
    }
}
