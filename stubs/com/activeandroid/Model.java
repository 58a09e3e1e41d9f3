package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for ActiveAndroid's Model, written for this app: a row of the table its class
 * describes (see TableInfo). save() updates the row of its Id, or inserts one and keeps the new
 * Id; delete() removes the row of its Id.
 */
public abstract class Model {

    Long id;

    public Model() {
    }

    /**
     * Unlike ActiveAndroid's, save and delete send no content-resolver change notification.
     */
    public void save() {
        TableInfo table = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        ContentValues values = table.toValues(this);
        if (id == null || db.update(table.getName(), values, "Id = ?", new String[]{id.toString()}) == 0) {
            if (id != null) {
                values.put("Id", id);
            }
            id = db.insertOrThrow(table.getName(), null, values);
        }
    }

    public void delete() {
        TableInfo table = TableInfo.of(getClass());
        ActiveAndroid.getDatabase().delete(table.getName(), "Id = ?", new String[]{String.valueOf(id)});
    }
}
