/*
 * Tints a drawable with one solid RGB color through a color-matrix filter.
 */
package com.nf28.aotc.helper;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

public class DrawableHelper {

    public static void changeDrawableColor(Drawable drawable, int color) {
        int red = (color & 0xFF0000) / 0xFFFF;
        int green = (color & 0xFF00) / 0xFF;
        int blue = color & 0xFF;

        // The first three rows have zero multipliers, so each output color channel is just its
        // constant offset. The fourth row copies the source alpha, so the drawable keeps its
        // shape.
        float[] matrix = {0, 0, 0, 0, red
                , 0, 0, 0, 0, green
                , 0, 0, 0, 0, blue
                , 0, 0, 0, 1, 0};

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        drawable.setColorFilter(colorFilter);
    }

}
