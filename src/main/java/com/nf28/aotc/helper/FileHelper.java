/*
 * Static helper that checks whether a named file exists in the app's private files directory,
 * resolving the path with Context.getFileStreamPath.
 */
package com.nf28.aotc.helper;

import android.content.Context;

public class FileHelper {

    /**
     * Tells whether the app's private file (the kind openFileOutput writes) exists. Used by the
     * migrations to run only while their legacy file is there.
     */
    public static boolean fileExists(Context context, String fileName) {
        return context.getFileStreamPath(fileName).exists();
    }
}
