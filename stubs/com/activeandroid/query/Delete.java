package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Stand-in for ActiveAndroid's Delete, written for this app: new Delete().from(c).execute()
 * removes the rows of c's table (those matching where(...) when it is given).
 */
public final class Delete {

    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}
