/*
 * Static helper that sets a view background on any API level, keeping the choice between the old
 * and new View calls out of callers.
 */
package com.nf28.aotc.helper;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewHelper {

    /**
     * Sets the view's background with the call the running API level offers: setBackground from
     * Jelly Bean on, setBackgroundDrawable before.
     */
    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        // SDK_INT is read at run time, so one build takes the right branch on both old and new
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
