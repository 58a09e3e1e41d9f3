package com.nf28.aotc.user_interface.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.nf28.aotc.AOTCContextManager;

import java.util.List;

/**
 * This class define the effect used to describe the sets of the opposite view.
 * This class is called from the view come from the opposite view, it's not
 * used by the main aotc view.
 */
public class CircleBackground {

	private List<Integer> circleRadius ;

	private Drawable disk ;

	private Point center ;

	private Paint paint ;

	private int currentCircle ;

	private ViewConstant viewConstant ;

	/**
	 * @param circleRadius radius of every sets of the view
	 * @param virtualViewDraw the view coming from the opposite view
	 */
	public CircleBackground(List<Integer> circleRadius, VirtualView virtualViewDraw) {
		this.circleRadius = circleRadius;
		viewConstant = AOTCContextManager.getInstance().getViewConstant() ;
		// -1 means no set is chosen: nothing is drawn and no bounds are set.
		currentCircle = -1 ;

		// The real position of the virtual origin is computed once, so later changes to the
		// virtual view do not move this disk.
		center = virtualViewDraw.getRealCoordinates(new Point(0,0)) ;
		// A separate copy, so setting bounds here does not move the shared background held by
		// ViewConstant.
		disk = viewConstant.getCirclesBackground().getConstantState().newDrawable() ;

		paint = new Paint() ;
		paint.setAntiAlias(true) ;
	}

	/**
	 * Launch the 'draw' in the given canvas of the disk.
	 * @param canvas : the canvas contain in the onDraw function of the view.
	 */
	public void drawMe(Canvas canvas) {
		if (currentCircle != -1) {
			disk.draw(canvas) ;
		}
	}

	private void configureDisk() {
		if (currentCircle != -1) {
			// A square of side 2 * radius around the center. For example, center (50,50) and
			// radius 20 give (30,30,70,70). currentCircle must be a valid index into circleRadius.
			disk.setBounds(center.x - circleRadius.get(currentCircle),
					center.y - circleRadius.get(currentCircle),
					center.x + circleRadius.get(currentCircle),
					center.y + circleRadius.get(currentCircle));
		}
	}

	/**
	 * Change the actual set chosen
	 * @param currentCircle chosen set by the opposite view
	 */
	public void setCurrentCircle(int currentCircle) {
		// Bounds are recomputed immediately, so the next drawMe uses the new set.
		this.currentCircle = currentCircle ;
		configureDisk() ;
	}
}
