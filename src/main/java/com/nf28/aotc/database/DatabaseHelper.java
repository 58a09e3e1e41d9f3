/*
 * Wraps ActiveAndroid saves, deletes and selects behind one shared instance, so callers can
 * persist and query Model subclasses without building queries themselves. The list methods run all
 * their work inside a single transaction, while the single-object methods and the queries go
 * straight to the library. Each query takes the model class at call time, so the type parameter
 * only shapes the returned lists.
 */
package com.nf28.aotc.database;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.util.Log;

import java.util.List;

/**
 * Simple helper class for ActiveAndroid
 * Singleton
 */
public class DatabaseHelper<T extends Model> {

    private static final String TAG = "DatabaseHelper";
    /**
     * Raw type, created on the first getInstance call and kept for the life of the process; this
     * one instance serves every model type.
     */
    private static DatabaseHelper instance = null;

    private DatabaseHelper() {

    }

    public static DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    public void saveObject(T object) {
        object.save();
    }

    /**
     * Each save joins one transaction; if any save throws, setTransactionSuccessful is skipped and
     * endTransaction in finally rolls the whole batch back, so no partial list is written.
     */
    public void saveObjectList(List<T> objectList) {
        ActiveAndroid.beginTransaction();
        try {
            for (T object : objectList) {
                object.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * A NullPointerException from delete, including one from a null object, is logged as a warning
     * and swallowed, so the caller sees no failure.
     */
    public void deleteObject(T object) {
        try {
            object.delete();
        } catch (NullPointerException e) {
            Log.w(TAG, e);
        }
    }

    public void deleteObjectList(List<T> objectList) {
        ActiveAndroid.beginTransaction();
        try {
            for (T object : objectList) {
                object.delete();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public void deleteAllFromTable(Class modelClass) {
        try {
            new Delete().from(modelClass).execute();
        } catch (NullPointerException e) {
            Log.w(TAG, e);
        }
    }

    public List<T> getSavedObjectList(Class modelClass) {
        return new Select().from(modelClass).execute();
    }

    public List<T> getSavedObjectList(Class modelClass, String orderByColumn) {
        return new Select().from(modelClass).orderBy(orderByColumn).execute();
    }

    /**
     * where is a clause with ? placeholders filled by whereValue, for example "item_id = ?" with
     * the id to match.
     */
    public List<T> getSavedObjectList(Class modelClass, String orderByColumn, String where, Object whereValue) {
        return new Select().from(modelClass).where(where, whereValue).orderBy(orderByColumn).execute();
    }

    /**
     * Gives the first matching row, or null when none matches; QuickAppsFolder relies on that null
     * to tell item ids from folder ids.
     */
    public Model getSavedObject(Class modelClass, String where, Object whereValue) {
        return new Select().from(modelClass).where(where, whereValue).executeSingle();
    }
}
