/*
 * Converts between Cartesian x, y and a polar radius and angle in radians, through stateless
 * static methods. Angles come from Math.atan, with π added when x is negative, so they fall
 * between -π/2 and 3π/2 rather than in atan2's -π to π range; for example, (-1, -1) gives π/4 + π
 * = 5π/4.
 */
package com.nf28.aotc.utility_class;

import android.graphics.Point;

/**
 * To convert polar coordinates to X and Y
 */
public class PolarCartesianConverter {

    public static double getAngleFromCartesian(int x, int y) {
        // At the origin (0, 0), this branch returns -π/2.
        if (x == 0) {
            // Special cases where the radius is vertical
            if (y > 0) return Math.PI / 2;
            else return - Math.PI / 2;
        } else {
            // Casting y to double first avoids integer division, so x=2, y=1 gives atan(0.5)
            // rather than atan(0).
            if (x > 0) return Math.atan((double)y/x);
            else return Math.atan((double)y/x) + Math.PI;
        }
    }

    public static double getAngleFromCartesian(double x, double y) {
        if (x == 0) {
            // Special cases where the radius is vertical
            if (y > 0) return Math.PI / 2;
            else return - Math.PI / 2;
        } else {
            if (x > 0) return Math.atan(y/x);
            else return Math.atan(y/x) + Math.PI;
        }
    }

    public static double getRadiusFromCartesian(double x, double y) {
        return Math.sqrt(x*x + y*y);
    }

    public static Point getPointFromPolar(double radius, double angle) {
        Point newPoint = new Point();
        // The int casts truncate toward zero, so radius 10 at angle 3π/4 gives x = -7.07…, which
        // is stored as -7.
        newPoint.x = (int) (radius * Math.cos(angle));
        newPoint.y = (int) (radius * Math.sin(angle));
        return newPoint;
    }

    public static double getXFromPolar(double radius, double angle) {
        return radius * Math.cos(angle);
    }

    public static double getYFromPolar(double radius, double angle) {
        return radius * Math.sin(angle);
    }
}
