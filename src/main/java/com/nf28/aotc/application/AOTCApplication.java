/*
 * An Application subclass that, at process start, sets up Crashlytics through Fabric and registers
 * three icon font modules with Iconify. It then loads the three matching typefaces from assets
 * once and exposes them through getters. Each getter returns null until onCreate has run.
 */
package com.nf28.aotc.application;

import android.graphics.Typeface;

import com.activeandroid.app.Application;
import com.crashlytics.android.Crashlytics;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialCommunityModule;
import com.joanzapata.iconify.fonts.MaterialModule;

import io.fabric.sdk.android.Fabric;

public class AOTCApplication extends Application {
    private static final String TAG = "AOTCApplication";
    private Typeface fontAwesomeTypeface;
    private Typeface materialCommunityTypeface;
    private Typeface materialTypeface;

    @Override
    public void onCreate() {
        // The base class setup runs first, before crash reporting and icons are configured.
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        Iconify.with(new FontAwesomeModule())
                .with(new MaterialCommunityModule())
                .with(new MaterialModule());


        loadTypefaces();
    }

    public Typeface getFontAwesomeTypeface() {
        return fontAwesomeTypeface;
    }

    public Typeface getMaterialCommunityTypeface() {
        return materialCommunityTypeface;
    }

    public Typeface getMaterialTypeface() {
        return materialTypeface;
    }

    private void loadTypefaces() {
        // If an asset file is missing, createFromAsset throws, which aborts onCreate and
        // application startup.
        fontAwesomeTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        materialCommunityTypeface = Typeface.createFromAsset(getAssets(), "android-iconify-material-community.ttf");
        materialTypeface = Typeface.createFromAsset(getAssets(), "android-iconify-material.ttf");
    }
}
