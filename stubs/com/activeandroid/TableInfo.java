package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for ActiveAndroid's table description, written for this app: the table of a Model
 * class, read from its annotations (the class's @Table name; the @Column fields of the class and
 * of its superclasses up to Model, plus the "Id" key), and the conversions between fields and
 * columns.
 */
public final class TableInfo {

    private static final Map<Class<?>, TableInfo> tables = new ConcurrentHashMap<>();

    private final Class<? extends Model> type;
    private final String name;
    private final List<Field> fields = new ArrayList<>();
    private final List<String> columns = new ArrayList<>();

    /** The table of a model class, created in the database if it isn't yet. */
    public static TableInfo of(Class<? extends Model> type) {
        TableInfo table = tables.computeIfAbsent(type, t -> new TableInfo(type));
        ActiveAndroid.createTable(table);
        return table;
    }

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table annotation = type.getAnnotation(Table.class);
        name = annotation != null ? annotation.name() : type.getSimpleName();
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    fields.add(field);
                    columns.add(column.name().isEmpty() ? field.getName() : column.name());
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            TypeSerializer serializer = ActiveAndroid.serializerFor(field.getType());
            sql.append(", ").append(columns.get(i)).append(' ')
                    .append(sqlType(serializer != null ? serializer.getSerializedType() : field.getType()));
            Column column = field.getAnnotation(Column.class);
            if (column.unique()) {
                // Only unique and onUniqueConflict are applied; notNull, length, index and the
                // other @Column options that ActiveAndroid turns into constraints are not written.
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        return sql.append(')').toString();
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                Object value = field.get(model);
                TypeSerializer serializer = ActiveAndroid.serializerFor(field.getType());
                if (serializer != null) {
                    value = serializer.serialize(value);
                }
                put(values, columns.get(i), value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** A new model made through the no-arg constructor and filled from the cursor's row. */
    public Model load(Cursor cursor) {
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Model model = constructor.newInstance();
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                int index = cursor.getColumnIndexOrThrow(columns.get(i));
                if (cursor.isNull(index)) {
                    if (!field.getType().isPrimitive()) {
                        field.set(model, null);
                    }
                    continue;
                }
                TypeSerializer serializer = ActiveAndroid.serializerFor(field.getType());
                field.set(model, serializer != null
                        ? serializer.deserialize(read(cursor, index, serializer.getSerializedType()))
                        : read(cursor, index, field.getType()));
            }
            model.id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't load " + type.getName(), e);
        }
    }

    /**
     * Enum, char and Model-typed fields have no column type here and throw, whereas ActiveAndroid
     * stores enums by name as TEXT, chars as TEXT and a related model by its row id as INTEGER.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (isInteger(type) || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        throw new IllegalArgumentException("No column type for " + type.getName());
    }

    private static boolean isInteger(Class<?> type) {
        return type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, value.toString());
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        return cursor.getString(index);
    }
}
