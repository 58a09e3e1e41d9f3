/*
 * Static display helpers with no state of their own: two sizes read from the default display of a
 * given WindowManager, and a dp-to-pixel conversion from a Context's display metrics.
 */
package com.nf28.aotc.user_interface.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

/**
 * Screen measures in pixels.
 */
public class Screen {

    /**
     * Size of the area apps can use, without the system bars the display keeps for itself.
     */
    public static Point getScreenSize(WindowManager windowManager) {
        Point size = new Point();
        // getSize fills the Point passed in rather than returning one, hence the new Point above.
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Full size of the display, system bars included. Before API 17 the usable size is all that
     * can be read, so it is returned instead.
     */
    public static Point getRealScreenSize(WindowManager windowManager) {
        Point size = new Point();
        // getRealSize exists only from JELLY_BEAN_MR1, so the check guards the call on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealSize(size);
        } else {
            windowManager.getDefaultDisplay().getSize(size);
        }
        return size;
    }

    /**
     * Converts a length in dp into pixels with the display's density: 10 dp at density 2 gives
     * 20 px.
     */
    public static double pxFromDp(Context context, double dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
