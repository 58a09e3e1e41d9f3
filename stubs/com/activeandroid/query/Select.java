package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Stand-in for ActiveAndroid's Select, written for this app: new Select().from(c) starts a query
 * of all the columns of c's table.
 */
public final class Select {

    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
