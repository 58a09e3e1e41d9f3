package com.nf28.aotc.user_interface.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.nf28.aotc.AOTCContextManager;

/**
 * This class is called only in the OppositeView.
 * This class can handle two different effects: one when the virtualView is
 * outside the view and another when it's outside the set 1 (we put the view in
 * another color in order to show to the user he can't get the info view update)
 */
public class OutsideAreaEffect {
	private ViewConstant viewConstant ;
	private Point center ;

	private Drawable botCircle ;

	private RectF topCircle ;

	/**
	 * Define if the indication circle over the set 1 is visible or not
	 */
	private boolean topZoneDisplayed ;

	/**
	 * Define if the indication circle over the view is visible or not
	 */
	private boolean bottomZoneDisplayed ;

	private Paint paint ;

	/**
	 * This is the stroke width in pixels of the top ring.
	 */
	private final int overTheTopStrokeWidth = 100 ;

	/**
	 * @param botRad : radius of the small circle
	 * @param topRad : radius of the top circle
	 * @param virtualViewDraw : given by the opposite view -> use to define
	 *                        the circle position on the opposite view
	 */
	public OutsideAreaEffect(int botRad, int topRad, VirtualView virtualViewDraw ) {
		// Nothing is drawn until a setter turns a zone on.
		bottomZoneDisplayed = false ;
		topZoneDisplayed = false ;
		viewConstant = AOTCContextManager.getInstance().getViewConstant() ;
		// The center is taken once at construction.
		center = virtualViewDraw.getRealCoordinates(new Point(0,0)) ;

		// A separate copy, so these bounds do not affect the shared indication circle.
		botCircle = viewConstant.getIndicationCircle().getConstantState().newDrawable() ;
		botCircle.setBounds(center.x - botRad, center.y - botRad, center.x + botRad, center.y + botRad) ;

		// The stroke is centered on the oval, so growing the oval by half the stroke puts the
		// ring's inner edge at topRad. For example, topRad 200 gives an oval radius of 250, and
		// the 100 px stroke covers 200 to 300.
		topCircle = new RectF(
				center.x - topRad - overTheTopStrokeWidth/2,
				center.y - topRad - overTheTopStrokeWidth/2,
				center.x + topRad + overTheTopStrokeWidth/2,
				center.y + topRad + overTheTopStrokeWidth/2) ;

		paint = new Paint() ;
		paint.setAntiAlias(true);
		paint.setStrokeWidth(overTheTopStrokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(viewConstant.getIndicationCircleColor());
	}

	/**
	 * Launch the 'draw' of the disk in the given canvas of the disk.
	 * @param canvas : the canvas contain in the onDraw function of the view.
	 */
	public void drawMe(Canvas canvas) {
		// The bottom disk is drawn first, so the ring appears over it.
		if (bottomZoneDisplayed) {
			botCircle.draw(canvas);
		}
		if (topZoneDisplayed) {
			canvas.drawArc(topCircle, 0, 360, false, paint);
		}
	}

	public void setBottomZoneDisplayed(boolean bottomZoneDisplayed) {
		this.bottomZoneDisplayed = bottomZoneDisplayed;
	}

	public void setTopZoneDisplayed(boolean topZoneDisplayed) {
		this.topZoneDisplayed = topZoneDisplayed;
	}
}
