/*
 * Draws one glyph from an icon font as a scalable drawable, centred in its bounds. The
 * constructors pick the typeface (the one passed in, or else the application's Font Awesome one)
 * and an optional fixed text size, then init builds the TextPaint. Each draw recomputes the text
 * size and position from the current bounds, which setBounds has already shrunk by a margin from
 * the view constants, so a layout change shows on the next draw.
 */
package com.nf28.aotc.user_interface.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.application.AOTCApplication;

/**
 * Une classe fantome qui permet de contourner android et d'afficher nos symbole Font Awesome en vectoriel avec un fichier de police.
 *
 */
public class CharDrawable extends Drawable {

    private TextPaint paint;
    private char charac;
    private String textValue;
    private float x;
    private float y;
    private Typeface typeface;
    private int alpha = 255;
    /**
     * -1 means no fixed size, and calculateSizes then uses the bounds height as the text size.
     */
    private float fontSize = -1f;
    /**
     * Inset in pixels taken off every side by setBounds; it is read once in init.
     */
    private int awesomeFontMargin;

    public CharDrawable(Context context, char charac){
        init(context, charac);
    }

    public CharDrawable(Context context, char charac, float fontSize){
        this.fontSize = fontSize;
        init(context, charac);
    }

    public CharDrawable(Context context, char charac, Typeface typeface){
        // This must be assigned before init, which checks it to choose the font.
        this.typeface = typeface;
        init(context, charac);
    }

    private void init(Context context, char charac){
        paint = new TextPaint();
        // The two constructors without a typeface fall back to Font Awesome. The cast needs the
        // application context to be an AOTCApplication, or it throws.
        if(typeface == null){
            paint.setTypeface(((AOTCApplication) context.getApplicationContext()).getFontAwesomeTypeface());
        }else{
            paint.setTypeface(typeface);
        }
        this.charac = charac;
        // STROKE draws only glyph outlines; AwesomeImage switches its drawables to FILL through
        // setStyle.
        paint.setStyle(Paint.Style.STROKE);
        // CENTER alignment makes x the horizontal centre of the glyph rather than its left edge.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setUnderlineText(false);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        awesomeFontMargin = AOTCContextManager.getInstance().getViewConstant().getAwesomeFontMargin();
    }

    private void calculateSizes() {
        if(fontSize == -1f){
            paint.setTextSize(getBounds().height());
        }else{
            paint.setTextSize(fontSize);
        }
        textValue = String.valueOf(this.charac);
        Rect bounds = new Rect();
        // This gets the glyph's ink box relative to the baseline; bounds.bottom is how far the ink
        // goes below the baseline.
        paint.getTextBounds(textValue, 0, 1, bounds);
        this.x = (getBounds().left) + ( (float) getBounds().width() - textValue.length())/2;
        // This places the baseline so the ink box is vertically centred. Example: top 0, height
        // 100, ink height 60, bottom 10 gives y = 20 + 60 - 10 = 70, so the ink spans 20 to 80.
        this.y = (getBounds().top) + ((float) getBounds().height() - bounds.height() )/2 +  bounds.height() - bounds.bottom;
    }

    @Override
    public void draw(Canvas canvas) {
        // Sizes are recomputed on every draw, so new bounds or a new fontSize apply without any
        // other call.
        calculateSizes();
        canvas.drawText(textValue, x, y, paint);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Each side moves inward by the margin. A margin of 4 turns (0,0,48,48) into (4,4,44,44).
        super.setBounds(left + awesomeFontMargin, top + awesomeFontMargin , right - awesomeFontMargin, bottom - awesomeFontMargin);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int i) {
        alpha = i;
        // Alpha lives in the paint, so a later color() call, which sets the whole ARGB value,
        // replaces it.
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    public void color(int color){
        paint.setColor(color);
        // invalidateSelf asks the drawable's callback to redraw, so the new colour shows at once.
        invalidateSelf();
    }

    public void setStyle(Paint.Style style){
        // There is no invalidate here, so the style change shows only on the next draw.
        paint.setStyle(style);
    }
}
