/*
 * Image that shows a bitmap from a raw resource, a URI path or a stream, cropped to an oval by
 * RoundBitmapDrawable; clear frees the bitmap.
 */
package com.nf28.aotc.user_interface.images;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.nf28.aotc.user_interface.drawable.RoundBitmapDrawable;

import java.io.InputStream;

public class RessourceImage extends Image {

    private RoundBitmapDrawable roundBitmap;

    public RessourceImage(int ressourceID){
        this.roundBitmap = new RoundBitmapDrawable(ressourceID);
    }

    public RessourceImage(Uri uri){
        this.roundBitmap = new RoundBitmapDrawable(uri);
    }

    public RessourceImage(InputStream inputStream){
        this.roundBitmap = new RoundBitmapDrawable(inputStream);
    }

    /**
     * Touch state has no visual effect for bitmap images.
     */
    public Image setTouched(boolean touched){
        return this;
    }


    public Drawable getDrawable() {
        return roundBitmap;
    }

    @Override
    public void clear() {
        // Call this only once the image is no longer needed: the bitmap is recycled, and later
        // draws paint nothing.
        roundBitmap.recycle();
        super.clear();
    }
}
