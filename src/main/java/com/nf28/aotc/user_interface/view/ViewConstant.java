/*
 * Reads the circle-list view's pixel sizes, drawables and colors from a Context's resources once,
 * in the constructor, and returns them through getters. Setters let callers replace the border
 * drawables, background drawable and edge sizes afterwards. Each getter returns the one instance
 * stored here, so a change made through it is seen by every other caller. In the shown code,
 * CircleItemDraw sets bounds on these shared drawables, while CircleBackground and
 * OutsideAreaEffect copy theirs before setting bounds.
 */
package com.nf28.aotc.user_interface.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.nf28.aotc.R;

/**
 * This class define all the constants used in the aotc view. It's the entry
 * point for application resources (margin size, specific color,...).
 */
public class ViewConstant {
	private int awesomeFontMargin ;

	private Drawable circleItem ;

	private Drawable circleItemTouched ;

	private Drawable circleItemBorder ;

	private Drawable circleItemBorderTouched ;

	private Drawable circleItemTextBox ;

	private Drawable indicationCircle ;

	private Drawable circlesBackground ;

	private int itemHeight ;

	private int itemWidth ;

	private int itemTextBoxHeight ;

	private int itemIconEdge ;

	private int itemIconColor ;

	private int itemIconColorTouched ;

	private int backgroundEdge ;

	private int indicationCircleColor ;

	public ViewConstant(Context context) {
		// getDimensionPixelOffset truncates the converted value. The getDimensionPixelSize calls
		// below round it instead, and give at least one pixel for any nonzero dimension.
		awesomeFontMargin = context.getResources().getDimensionPixelOffset(R.dimen.fontawesome_margin) ;

		itemIconEdge = context.getResources().getDimensionPixelSize(R.dimen.item_edge) ;
		itemHeight = context.getResources().getDimensionPixelSize(R.dimen.item_height) ;
		backgroundEdge = context.getResources().getDimensionPixelSize(R.dimen.item_background_edge) ;
		// Items are square. CircleItemDraw passes height as the horizontal extent and width as the
		// vertical one, and the two match only because of this line.
		itemWidth = itemHeight ;

		// Each drawable is loaded once here and kept, so every caller of a getter receives this
		// same object.
		circleItem =  context.getResources().getDrawable(R.drawable.item_circle);
		circleItemTouched =  context.getResources().getDrawable(R.drawable.item_circle_touched);
		circleItemBorder = context.getResources().getDrawable(R.drawable.circle_border) ;
		circleItemBorderTouched = context.getResources().getDrawable(R.drawable.circle_border_touched) ;
		circleItemTextBox =  context.getResources().getDrawable(R.drawable.item_text_box);
		indicationCircle = context.getResources().getDrawable(R.drawable.circle_indication_bottom);
		circlesBackground = context.getResources().getDrawable(R.drawable.circle_background) ;

		itemIconColor = context.getResources().getColor(R.color.item_icon) ;
		indicationCircleColor = context.getResources().getColor(R.color.circle_over_indication) ;
	}

	public int getAwesomeFontMargin() {
		return awesomeFontMargin;
	}

	public int getItemIconColor() {
		return itemIconColor;
	}

	/**
	 * All items share this drawable, which is why CircleItemDraw.drawMe sets its bounds again just
	 * before every draw.
	 */
	public Drawable getCircleItem() {
		return this.circleItem;
	}

	public Drawable getCircleItemTouched() {
		return circleItemTouched;
	}

	public Drawable getCircleItemTextBox() {
		return circleItemTextBox;
	}

	public int getItemHeight() {
		return itemHeight;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public int getItemTextBoxHeight() {
		return this.itemTextBoxHeight;
	}

	public int getItemIconEdge() {
		return itemIconEdge;
	}

	public void setItemIconEdge(int itemIconEdge) {
		this.itemIconEdge = itemIconEdge;
	}

	/**
	 * OutsideAreaEffect calls newDrawable() on this drawable's constant state, so the bounds it
	 * sets stay on its own copy.
	 */
	public Drawable getIndicationCircle() {
		return indicationCircle;
	}

	public int getIndicationCircleColor() {
		return this.indicationCircleColor ;
	}

	public Drawable getCircleItemBorder() {
		return circleItemBorder;
	}

	public void setCircleItemBorder(Drawable circleItemBorder) {
		this.circleItemBorder = circleItemBorder;
	}

	public Drawable getCircleItemBorderTouched() {
		return circleItemBorderTouched;
	}

	public void setCircleItemBorderTouched(Drawable circleItemBorderTouched) {
		this.circleItemBorderTouched = circleItemBorderTouched;
	}

	/**
	 * CircleBackground draws a newDrawable() copy of this drawable, so its per-set bounds never
	 * change the one stored here.
	 */
	public Drawable getCirclesBackground() {
		return this.circlesBackground;
	}

	public void setCirclesBackground(Drawable circlesBackground) {
		this.circlesBackground = circlesBackground;
	}

	public int getBackgroundEdge() {
		return backgroundEdge;
	}

	public void setBackgroundEdge(int backgroundEdge) {
		this.backgroundEdge = backgroundEdge;
	}

}
