/*
 * Draws a bitmap cropped to the oval that fills the drawable's bounds. The constructors decode the
 * bitmap from a raw resource, a file path taken from a URI, or a stream, using the context held by
 * AOTCContextManager. On each draw the bitmap is scaled so its shorter side matches the bounds,
 * anchored at the top-left, and then clipped by an oval path. recycle frees the bitmap, and after
 * that draw skips painting it.
 */
package com.nf28.aotc.user_interface.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextPaint;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.application.AOTCApplication;

import java.io.IOException;
import java.io.InputStream;

public class RoundBitmapDrawable extends Drawable {

    private Paint paint;
    private Path path;
    private int alpha = 255;
    private BitmapDrawable bitmapDrawable;

    public RoundBitmapDrawable(int ressourceId){
        initPaint();
        // try-with-resources closes the raw resource stream once it is decoded. The IOException
        // caught here can only come from that close, and it is only printed.
        try (InputStream inputStream = AOTCContextManager.getInstance().getContext().getResources().openRawResource(ressourceId)) {
            bitmapDrawable = new BitmapDrawable(AOTCContextManager.getInstance().getContext().getResources() , inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public RoundBitmapDrawable(Uri uri){
        initPaint();
        // Only the URI's path is used, so the URI must point to a local file.
        bitmapDrawable = new BitmapDrawable(AOTCContextManager.getInstance().getContext().getResources() , uri.getPath());
    }

    /**
     * This constructor does not close the stream; the caller still owns it.
     */
    public RoundBitmapDrawable(InputStream inputStream){
        initPaint();
        bitmapDrawable = new BitmapDrawable(AOTCContextManager.getInstance().getContext().getResources() ,inputStream);
    }

    private void initPaint() {
        paint = new TextPaint();
        // The cast needs the application context to be an AOTCApplication.
        paint.setTypeface(((AOTCApplication) AOTCContextManager.getInstance().getContext().getApplicationContext()).getFontAwesomeTypeface());
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setUnderlineText(false);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        path = new Path();
        // The oval is inscribed in the bounds, so square bounds give a circle.
        path.addOval(new RectF(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom), android.graphics.Path.Direction.CCW);
        Rect rect;
        float ratio;
        float bitmWidth = bitmapDrawable.getBitmap().getWidth();
        float bitmHeight = bitmapDrawable.getBitmap().getHeight();
        // Example with 100x100 bounds at (0,0): a 200x400 bitmap gives ratio 2 and rect
        // (0,0,100,200). A 400x200 bitmap takes the else branch, ratio 2, rect (0,0,200,100). The
        // overflow is cut off by the clip.
        if(bitmWidth < bitmHeight){
            ratio = bitmWidth / getBounds().width();
            rect = new Rect(getBounds().left, getBounds().top, getBounds().right, getBounds().top + (int) (bitmHeight / ratio));
        }else{
            ratio = bitmHeight / getBounds().height();
            rect = new Rect(getBounds().left, getBounds().top, getBounds().left + (int) (bitmWidth / ratio), getBounds().bottom);
        }
        // The clip comes before drawing so the overflowing parts stay outside. save/restore keeps
        // the clip to this draw only.
        canvas.clipPath(path);
        // A bitmap freed by recycle() cannot be drawn, so painting is skipped and only the clip is
        // applied.
        if(!bitmapDrawable.getBitmap() .isRecycled() ){
            bitmapDrawable.setBounds(rect);
            bitmapDrawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int i) {
        alpha = i;
        // Alpha and colour filter go to the inner BitmapDrawable, which does the actual painting.
        bitmapDrawable.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapDrawable.setColorFilter(colorFilter);
    }

    public void color(int color){
        paint.setColor(color);
        invalidateSelf();
    }

    public void setStyle(Paint.Style style){
        paint.setStyle(style);
    }

    public void recycle() {
        // After this the drawable shows nothing. RessourceImage.clear calls it.
        bitmapDrawable.getBitmap().recycle();
    }
}
