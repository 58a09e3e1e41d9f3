/*
 * Base for UI images: subclasses supply the drawable. setColor, setTouched and clear do nothing by
 * default, and the two setters return this so calls can be chained.
 */
package com.nf28.aotc.user_interface.images;

import android.graphics.drawable.Drawable;

public abstract class Image {

    public Image setColor(int color){
        return this;
    }

    public Image setTouched(boolean touched){
        return this;
    }

    public abstract Drawable getDrawable();

    public void clear(){

    }

}
