package com.nf28.aotc.user_interface.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.module.abstract_modele.ActionNode;

/**
 * This class define all the useful items for one item of the circle list view.
 * It contain all informations required for our aotc view (including the
 * associated actionNode object).
 */
public class CircleItemDraw {

	protected ActionNode actionNode ;
	protected View myView ;
	protected CircleListView circleListView ;
	Bitmap d ;

	private Context context ;

	protected int circleLevel ;
	protected double x, y ;
	protected ViewConstant viewConstant ;
	protected boolean currentlyTouched ;

	/**
	 * @param circleListView : reference to the circleListView which uses the CircleItemDraw
	 * @param actionNode : a modele action node for all the item of this class
	 */
	public CircleItemDraw(CircleListView circleListView, ActionNode actionNode, int circleLevel) {
		this.circleListView = circleListView;
		this.actionNode = actionNode ;
		this.x = 0d ;
		this.y = 0d ;
		this.currentlyTouched = false ;
		this.circleLevel = circleLevel ;
		this.viewConstant = AOTCContextManager.getInstance().getViewConstant() ;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Set the actual item as currentlyTouched or not.
	 * @param currentlyTouched : false -> the current touched item will be untouched
	 * @param generateChildren : true -> launch the update of the sub-sets
	 */
	public void setCurrentlyTouched(boolean currentlyTouched, boolean generateChildren) {
		// The callbacks only fire on a real change. Repeating the same state neither calls
		// onTouched again nor rebuilds the children.
		if (currentlyTouched != this.currentlyTouched) {
			if (currentlyTouched) {
				this.actionNode.onTouched();
				this.circleListView.getAotcMainView().setInformationContent(
						this.actionNode.getTitle(),
						this.actionNode.getDescription(),
						this.actionNode.getImageInfoBubble()
				);

				// The children replace the sets from this item's level outward.
				if (generateChildren) {
					this.circleListView.updateCircleList(this.actionNode.getChildren(),
							circleLevel) ;
				}
			} else {
				this.actionNode.onUnTouched() ;
			}
		}
		// The flag is stored even when nothing changed, which keeps the next comparison right.
		this.currentlyTouched = currentlyTouched ;
	}

	/**
	 * Use to draw the view on the canvas
	 * @param canvas : from the onDraw method
	 * @param paint : the general paint object
	 * @param virtualViewDraw : the aotc is drawn with the virtualView technic
	 *                        in order to be position on the right side of the view
	 */
	public void drawMe(Canvas canvas, Paint paint, VirtualView virtualViewDraw) {
		// x and y are virtual coordinates around the aotc center, truncated to int before the
		// mapping.
		final Point drawPoint = virtualViewDraw.getRealCoordinates(
				new Point((int)x, (int)y)) ;

		// We want the item to be centered after drawing it
		drawPoint.x -= viewConstant.getItemWidth() / 2 ;
		// This shifts by half the item size so (x,y) is the center. For example, size 60 at
		// (100,200) gives the top-left corner (70,170).
		drawPoint.y -= viewConstant.getItemHeight() / 2 ;

		Drawable image = this.actionNode.getImagePicto()
				.setColor(viewConstant.getItemIconColor())
				.setTouched(this.currentlyTouched)
				.getDrawable() ;

		// configure view item view to be draw with the new color and the new
		// position
		Drawable background ;
		Drawable border ;
		if (this.currentlyTouched) {
			// These drawables are shared by every item, so their bounds must be set right before
			// each draw.
			background = viewConstant.getCircleItemTouched() ;
			border = viewConstant.getCircleItemBorderTouched() ;
		} else {
			background = viewConstant.getCircleItem() ;
			border = viewConstant.getCircleItemBorder() ;
		}
		// itemWidth always equals itemHeight in ViewConstant, so swapping them still gives the
		// same square.
		background.setBounds(drawPoint.x, drawPoint.y, drawPoint.x + viewConstant.getItemHeight(),
				drawPoint.y + viewConstant.getItemWidth()) ;
		border.setBounds(background.getBounds());
		image.setBounds(background.getBounds());

		// draw the item background
		background.draw(canvas);

		// draw the foreground
		image.draw(canvas);
		// The border is drawn last, over the picto and the background.
		border.draw(canvas);
	}

	public ActionNode getActionNode() {
		return actionNode;
	}
}
