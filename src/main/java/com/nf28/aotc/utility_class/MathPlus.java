/*
 * Stateless static arithmetic: a rounded percentage and a linear rescaling between two ranges.
 */
package com.nf28.aotc.utility_class;

/**
 * Small arithmetic helpers missing from Math.
 */
public class MathPlus {

    /**
     * Share of value in total, rounded to a whole percent. For example, 127 of 255 gives 50.
     */
    public static int percentage(float value, float total) {
        // Math.round on a float gives an int, with halves rounding up: 1 of 8 is 12.5, giving 13.
        return Math.round(value * 100.0F / total);
    }

    /**
     * Maps value linearly from the range [inMin, inMax] onto [outMin, outMax]: inMin gives outMin,
     * inMax gives outMax. Values outside the input range are extrapolated, not clamped.
     */
    public static double map(double value, double inMin, double inMax, double outMin, double outMax) {
        return outMin + (value - inMin) * (outMax - outMin) / (inMax - inMin);
    }
}
