/*
 * Image for an app icon: it wraps the given drawable in a RoundDrawable, so the icon shows clipped
 * to an oval.
 */
package com.nf28.aotc.user_interface.images;

import android.graphics.drawable.Drawable;

import com.nf28.aotc.user_interface.drawable.RoundDrawable;

public class AppDrawableImage extends Image {
    private RoundDrawable roundDrawable;

    public AppDrawableImage(Drawable iconDrawable) {
        this.roundDrawable = new RoundDrawable(iconDrawable);
    }

    /**
     * Touch state has no visual effect for app icons.
     */
    public Image setTouched(boolean touched){
        return this;
    }


    public Drawable getDrawable() {
        return roundDrawable;
    }

    /**
     * A new wrapper replaces the old one. A drawable already taken from getDrawable still shows
     * the old icon.
     */
    public void setIconDrawable(Drawable iconDrawable) {
        this.roundDrawable = new RoundDrawable(iconDrawable);
    }
}
