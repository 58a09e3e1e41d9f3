package com.activeandroid.util;

/**
 * Stand-in for ActiveAndroid's Log helper, written for this app: passes to android.util.Log.
 */
public final class Log {

    private Log() {
    }

    public static int w(String tag, Throwable tr) {
        return android.util.Log.w(tag, tr);
    }
}
