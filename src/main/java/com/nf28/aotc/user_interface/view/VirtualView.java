package com.nf28.aotc.user_interface.view;

import android.graphics.Point;

/**
 * This class allow us to define the same view at two different places. In
 * fact when we want to create the same view two times (one on the right
 * side and one on the left) it's a lot easier and faster to have a 'virtual
 * view' which describe how we can reform ANY view depending on the chosen
 * position. For example, in our case we use the MirroredAOTC (a AOTC view on
 * the right side) for draw the figure and we use a "virtual view" to transform
 * the coordinates of every item into a MirroredAOTC coordinates.
 */
public class VirtualView {
	private boolean inverseX ;
	private boolean inverseY ;

	/**
	 * The center is kept by reference and returned as-is, so changing that Point moves every later
	 * mapping.
	 */
	private Point newCenter ;

	/**
	 * @param newCenter : position of the new center in real coordinate
	 * @param inverseX : true : virtual x increasing goes to the left
	 * @param inverseY : true : virtual y increasing goes up
	 */
	public VirtualView(Point newCenter, boolean inverseX, boolean inverseY)
	{
		this.newCenter = newCenter ;
		this.inverseX = inverseX ;
		this.inverseY = inverseY ;
	}

	/**
	 * Get the real coordinate from the virtual one.
	 * Example : the mirrored view has the center in (50,50) on our point (0,0)
	 *           is over the center so to go to the coordinate (50,50) he can
	 *           represent his item on the point (0,0).
	 * @param point : virtual coordinate
	 * @return real coordinate
	 */
	public Point getRealCoordinates(Point point) {
		// A new Point is returned on each call, so callers may shift it, as the item drawing does.
		Point newPoint = new Point() ;

		/**
		 * Put a negative or positive factor depending on the direction the
		 * virtualView increase
		 */
		int factorX = inverseX ? 1 : -1 ;
		int factorY  = inverseY ? 1 : -1 ;

		// For example, center (50,50) with inverseX true maps virtual (10,0) to real x 40. Without
		// inversion it maps to 60.
		newPoint.x = newCenter.x - (factorX*point.x) ;
		newPoint.y = newCenter.y - (factorY*point.y) ;

		return newPoint ;
	}

	/**
	 * Get the virtual coordinate.
	 * Example : the mirrored view has the center in (50,50) on our point (0,0)
	 *           is over the center so to go to the coordinate (100,0) on a
	 *           real view (=our view) he need to be represent on this coordinate.
	 * @param point
	 * @return virtual coordinates
	 */
	public Point getVirtualCoordinates(Point point) {
		final Point newPoint = new Point() ;

		final int factorX = inverseX ? 1 : -1 ;
		final int factorY  = inverseY ? 1 : -1 ;

		// This is the exact inverse of getRealCoordinates because factor * factor is 1, so a round
		// trip returns the original point.
		newPoint.x = factorX*(newCenter.x - point.x) ;
		newPoint.y = factorY*(newCenter.y - point.y) ;

		return newPoint ;
	}


	public Point getCenter() {
		return newCenter;
	}
}
