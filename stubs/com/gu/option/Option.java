package com.gu.option;

import java.util.NoSuchElementException;

/**
 * Stand-in for com.gu.option's Option, written for the directory chooser library (dirchooser
 * 3.2), which calls none, some, option, get and foreach: a value that may be absent.
 */
public final class Option<T> {

    private static final Option<?> NONE = new Option<>(false, null);

    private final boolean defined;
    private final T value;

    private Option(boolean defined, T value) {
        this.defined = defined;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Option<T> none() {
        return (Option<T>) NONE;
    }

    public static <T> Option<T> some(T value) {
        return new Option<>(true, value);
    }

    /** some(value), or none() for null. */
    public static <T> Option<T> option(T value) {
        return value == null ? Option.<T>none() : some(value);
    }

    public T get() {
        if (!defined) {
            throw new NoSuchElementException("Option.none has no value");
        }
        return value;
    }

    public void foreach(UnitFunction<? super T> function) {
        if (defined) {
            function.apply(value);
        }
    }
}
