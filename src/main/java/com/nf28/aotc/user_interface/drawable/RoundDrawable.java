/*
 * Wraps another drawable and draws it clipped to the oval inscribed in its own bounds. Each draw
 * sets the wrapped drawable's bounds to these bounds, so it is stretched to fill them. Alpha and
 * the colour filter are passed on to the wrapped drawable.
 */
package com.nf28.aotc.user_interface.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

public class RoundDrawable extends Drawable {

    private Paint paint;
    private Path path;
    private int alpha = 255;
    private Drawable drawable;

    /**
     * The wrapped drawable is kept by reference, and every draw overwrites its bounds.
     */
    public RoundDrawable(Drawable drawable){
        initPaint();
        this.drawable = drawable;
    }

    private void initPaint() {
        paint = new TextPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // save/restore limits the oval clip to this draw, so later drawing on the canvas is not
        // clipped.
        canvas.save();
        path = new Path();
        path.addOval(new RectF(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom), android.graphics.Path.Direction.CCW);
        canvas.clipPath(path);
        // The bounds are set on every draw, so the wrapped drawable follows any change of bounds
        // without a setBounds override.
        drawable.setBounds(getBounds());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int i) {
        alpha = i;
        drawable.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    public void color(int color){
        paint.setColor(color);
        invalidateSelf();
    }

    public void setStyle(Paint.Style style){
        paint.setStyle(style);
    }
}
