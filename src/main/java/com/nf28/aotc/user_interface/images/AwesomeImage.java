/*
 * Image that shows one icon-font glyph through a CharDrawable drawn filled instead of outlined.
 * The constructors that take an icon enum get the matching typeface through TypefaceEnum, store
 * the icon value and pass its character to the drawable. The fontSize and raw char constructors
 * leave the typeface to CharDrawable, which then uses Font Awesome. setColor recolours the glyph
 * and triggers a redraw.
 */
package com.nf28.aotc.user_interface.images;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.application.AOTCApplication;
import com.nf28.aotc.user_interface.drawable.CharDrawable;

public class AwesomeImage extends Image {

    private CharDrawable awesomeDrawable;
    /**
     * Only the field that matches the constructor used is set. The others stay null, so
     * getFontAwesomeIcons returns null for Material icons or a raw char.
     */
    private FontAwesomeIcons iconValue;
    private MaterialCommunityIcons materialCommunityIcons;
    private MaterialIcons materialIcons;

    public AwesomeImage(FontAwesomeIcons iconValue){
        Typeface typeface = TypefaceEnum.FONTAWESOME.getTypeface(AOTCContextManager.getInstance().getContext());
        this.iconValue = iconValue;
        awesomeDrawable = new CharDrawable(AOTCContextManager.getInstance().getContext(), this.iconValue.character(), typeface);
        awesomeDrawable.setStyle(Paint.Style.FILL);
    }

    /**
     * Uses a fixed text size instead of the bounds height. No typeface is given, so CharDrawable
     * uses Font Awesome.
     */
    public AwesomeImage(FontAwesomeIcons iconValue, float fontSize){
        this.iconValue = iconValue;
        awesomeDrawable = new CharDrawable(AOTCContextManager.getInstance().getContext(), this.iconValue.character(), fontSize);
        awesomeDrawable.setStyle(Paint.Style.FILL);
    }

    public AwesomeImage(MaterialCommunityIcons iconValue) {
        Typeface typeface = TypefaceEnum.MATERIAL_COMMUNITY.getTypeface(AOTCContextManager.getInstance().getContext());
        this.materialCommunityIcons = iconValue;
        awesomeDrawable = new CharDrawable(AOTCContextManager.getInstance().getContext(), materialCommunityIcons.character(), typeface);
        awesomeDrawable.setStyle(Paint.Style.FILL);
    }

    public AwesomeImage(MaterialIcons iconValue) {
        Typeface typeface = TypefaceEnum.MATERIAL.getTypeface(AOTCContextManager.getInstance().getContext());
        this.materialIcons = iconValue;
        awesomeDrawable = new CharDrawable(AOTCContextManager.getInstance().getContext(), materialIcons.character(), typeface);
        awesomeDrawable.setStyle(Paint.Style.FILL);
    }

    public AwesomeImage(char charactere){
        awesomeDrawable = new CharDrawable(AOTCContextManager.getInstance().getContext(), charactere);
        awesomeDrawable.setStyle(Paint.Style.FILL);
    }

    @Override
    public Image setColor(int color) {
        awesomeDrawable.color(color);
        return this;
    }


    public Drawable getDrawable() {
        return awesomeDrawable;
    }

    public FontAwesomeIcons getFontAwesomeIcons() {
        return iconValue;
    }

    /**
     * Only the stored value changes; the drawable keeps the glyph it was built with.
     */
    public void setFontAwesomeIcons(FontAwesomeIcons iconValue) {
        this.iconValue = iconValue;
    }

    public CharDrawable getAwesomeDrawable() {
        return awesomeDrawable;
    }

    /**
     * Later getDrawable and setColor calls act on the new drawable.
     */
    public void setAwesomeDrawable(CharDrawable awesomeDrawable) {
        this.awesomeDrawable = awesomeDrawable;
    }

    /**
     * Maps each supported icon font to its typeface held by the application.
     */
    public static enum TypefaceEnum{
        FONTAWESOME(0),MATERIAL_COMMUNITY(1),MATERIAL(2) ;
        private int id;

        TypefaceEnum(int id){
            this.id = id;
        }

        public Typeface getTypeface(Context context){
            // Each branch casts the application context to AOTCApplication, which throws if it is
            // another type. The last branch returns Font Awesome.
            return this == FONTAWESOME ? ((AOTCApplication) context.getApplicationContext()).getFontAwesomeTypeface()
                    : this == MATERIAL_COMMUNITY ?  ((AOTCApplication) context.getApplicationContext()).getMaterialCommunityTypeface()
                    :this == MATERIAL ? ((AOTCApplication) context.getApplicationContext()).getMaterialTypeface()
                        : ((AOTCApplication) context.getApplicationContext()).getFontAwesomeTypeface();
        }
    }
}
