package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ActiveAndroid's From, written for this app: the table part of a Select or Delete,
 * with an optional where clause ("?" bound in order to the arguments) and order.
 */
public final class From {

    private final Class<? extends Model> type;
    private final boolean delete;
    private String where;
    private String[] args;
    private String orderBy;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        where = clause;
        this.args = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            this.args[i] = arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg);
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** The loaded rows of a Select; a Delete deletes and returns an empty list. */
    public <T extends Model> List<T> execute() {
        TableInfo table = TableInfo.of(type);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (delete) {
            db.delete(table.getName(), where, args);
            // ActiveAndroid's own From returns null after a Delete, not an empty list as here.
            return new ArrayList<>();
        }
        return query(table, db, null);
    }

    /** The first row of a Select, or null. */
    public <T extends Model> T executeSingle() {
        List<T> rows = query(TableInfo.of(type), ActiveAndroid.getDatabase(), "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> query(TableInfo table, SQLiteDatabase db, String limit) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db.query(table.getName(), null, where, args, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                rows.add((T) table.load(cursor));
            }
        }
        return rows;
    }
}
