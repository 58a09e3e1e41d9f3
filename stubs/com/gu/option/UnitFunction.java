package com.gu.option;

/**
 * Stand-in for com.gu.option's UnitFunction, written for the directory chooser library
 * (dirchooser 3.2): an action on a value, run by Option.foreach.
 */
public interface UnitFunction<T> {
    void apply(T value);
}
