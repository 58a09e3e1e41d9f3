/*
 * Static helper that reads the running app's version name from its own PackageInfo, looked up by
 * its own package name through the PackageManager.
 */
package com.nf28.aotc.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class PackageHelper {

    private static final String TAG = "PackageHelper";

    /**
     * Returns the installed app's version name, or "" when it cannot be read, never null.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged as a warning. The method still returns, and the caller
            // gets the empty string.
            Log.w(TAG, e);
        }
        return versionName != null ? versionName : "";
    }
}
