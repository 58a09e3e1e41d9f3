package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for ActiveAndroid's Column annotation, written for this app: marks a Model field
 * stored as a column (named after the field when no name is given).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /** Written as is into SQLite's "UNIQUE ON CONFLICT ..." clause. */
    enum ConflictAction {
        /**
         * ActiveAndroid's ConflictAction also has ROLLBACK, FAIL and IGNORE; this stub offers only
         * these two.
         */
        ABORT, REPLACE
    }

    String name() default "";

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.ABORT;
}
