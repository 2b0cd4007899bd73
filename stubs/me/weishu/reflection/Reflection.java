package me.weishu.reflection;

import android.content.Context;

/**
 * Stand-in for FreeReflection: this host sets no limits on hidden APIs, so there is nothing to unseal.
 */
public class Reflection {

    public static int unseal(Context context) {
        return 0;
    }
}
