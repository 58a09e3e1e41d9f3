/*
 * Reads a whole asset file as UTF-8 text into one String.
 */
package com.nf28.aotc.helper;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetsHelper {

    private static final String TAG = "AssetsHelper";

    public static String readStringFile(String fileName, Context context) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;

        try {
            reader =
                    new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));

            // do reading, usually loop until end of file reading
            String line;
            // readLine strips line terminators and nothing is added back, so a file holding "a\nb"
            // returns "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            // The error is only logged, so the caller gets whatever was read before the failure,
            // or "" if the file couldn't be opened.
            Log.w(TAG, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.w(TAG, e);
                }
            }
        }

        return builder.toString();
    }
}
