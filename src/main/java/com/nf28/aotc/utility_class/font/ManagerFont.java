/*
 * Lazily builds one shared instance that caches Typeface objects loaded from the app's assets.
 * Each font name is loaded once and used as the asset path exactly as given.
 */
package com.nf28.aotc.utility_class.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class ManagerFont {

    private static ManagerFont INSTANCE;
    private static String FONT_FOLDER = "fonts/";

    private Context context;
    private static Map<String, Typeface> mapFont;

    private ManagerFont(Context context) {
        this.context = context;
        mapFont = new HashMap<>();
    }

    public static ManagerFont getInstance(Context context) {
        // Later calls return the first instance and ignore the Context they pass.
        if (INSTANCE == null)
            INSTANCE = new ManagerFont(context);

        return INSTANCE;
    }

    public Typeface getFont(String fontName) {


        if (!mapFont.containsKey(fontName)) {
            mapFont.put(fontName, Typeface.createFromAsset(INSTANCE.context.getAssets(), fontName));
        }

        return mapFont.get(fontName);
    }
}
