package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.activeandroid.serializer.TypeSerializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for ActiveAndroid's ActiveAndroid class, written for this app: holds the SQLite
 * database of the current Application (file name from the manifest's AA_DB_NAME meta-data,
 * serializers from AA_SERIALIZERS) and maps the transaction calls onto it. Tables are created
 * when a model class is first used (see TableInfo).
 */
public final class ActiveAndroid {

    private static final String DEFAULT_DB_NAME = "activeandroid.db";

    private static volatile SQLiteOpenHelper helper;
    private static final List<TypeSerializer> serializers = new ArrayList<>();
    private static final Set<String> createdTables = ConcurrentHashMap.newKeySet();

    private ActiveAndroid() {
    }

    /** Drops whatever a previous Application opened, then sets up the database of this one. */
    public static synchronized void initialize(Context context) {
        dispose();
        Bundle meta;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (meta == null) {
            meta = new Bundle();
        }
        String names = meta.getString("AA_SERIALIZERS");
        if (names != null) {
            for (String name : names.split(",")) {
                try {
                    serializers.add((TypeSerializer) Class.forName(name.trim())
                            .getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Serializer " + name, e);
                }
            }
        }
        // The version is fixed at 1 and onCreate and onUpgrade do nothing, unlike ActiveAndroid,
        // which reads AA_DB_VERSION, creates every model's table with the database and runs
        // migration scripts on upgrade.
        helper = new SQLiteOpenHelper(context.getApplicationContext(),
                meta.getString("AA_DB_NAME", DEFAULT_DB_NAME), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized void dispose() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        serializers.clear();
        createdTables.clear();
    }

    public static SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    static TypeSerializer serializerFor(Class<?> type) {
        for (TypeSerializer serializer : serializers) {
            if (serializer.getDeserializedType().isAssignableFrom(type)) {
                return serializer;
            }
        }
        return null;
    }

    /**
     * Runs the table's CREATE TABLE IF NOT EXISTS until it has run outside a transaction (one
     * rolled back would undo it).
     */
    static void createTable(TableInfo table) {
        if (!createdTables.contains(table.getName())) {
            SQLiteDatabase db = getDatabase();
            db.execSQL(table.createSql());
            if (!db.inTransaction()) {
                createdTables.add(table.getName());
            }
        }
    }
}
