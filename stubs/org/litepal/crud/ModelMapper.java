/* Part of the LitePal stand-in (not served): maps model classes to tables. A class maps to the
 * table named after its lower-cased simple name; each non-static field of a supported type maps
 * to the column of its lower-cased name, and the field "id" is the primary key. Internal helper. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class ModelMapper {

    private ModelMapper() {
    }

    public static String tableName(Class<?> type) {
        // Always lower case, because the cases setting of litepal.xml is never read, though
        // LitePal honors it.
        return type.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private static String columnName(Field field) {
        return field.getName().toLowerCase(Locale.ROOT);
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class
                || type == Byte.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class
                || type == Double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        // Date, char and byte[] fields stay unmapped here, though LitePal stores them.
        return null;
    }

    private static boolean isId(Field field) {
        Class<?> type = field.getType();
        return columnName(field).equals("id") && (type == long.class || type == Long.class
                || type == int.class || type == Integer.class);
    }

    /**
     * The mapped fields of the class and its superclasses up to LitePalSupport, made accessible.
     */
    public static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Class<?> c = type; c != null && c != LitePalSupport.class && c != Object.class;
                c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || sqlType(field.getType()) == null
                        || names.contains(columnName(field))) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
                names.add(columnName(field));
            }
        }
        return fields;
    }

    /**
     * The field mapped to the id column, or null if the class has none.
     */
    public static Field idField(Class<?> type) {
        for (Field field : fields(type)) {
            if (isId(field)) {
                return field;
            }
        }
        return null;
    }

    public static void createTable(SQLiteDatabase db, Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(tableName(type))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(type)) {
            if (!isId(field)) {
                sql.append(", ").append(columnName(field)).append(' ')
                        .append(sqlType(field.getType()));
            }
        }
        db.execSQL(sql.append(')').toString());
    }

    /**
     * Column values of every mapped field except id.
     */
    public static ContentValues toValues(Object model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : fields(model.getClass())) {
            if (isId(field)) {
                continue;
            }
            String column = columnName(field);
            Object value = field.get(model);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                values.put(column, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(column, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).longValue());
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }

    public static long readId(Object model, Field idField) throws IllegalAccessException {
        Object value = idField.get(model);
        return value == null ? 0 : ((Number) value).longValue();
    }

    public static void writeId(Object model, Field idField, long id) throws IllegalAccessException {
        Class<?> type = idField.getType();
        if (type == long.class || type == Long.class) {
            idField.set(model, id);
        } else {
            idField.set(model, (int) id);
        }
    }

    /**
     * Makes an object of the class from the cursor's current row. The class needs a no-argument
     * constructor or one whose parameters are all primitives, boxed primitives or Strings; that
     * one gets zero, false or null, and the fields are then set from the row.
     */
    public static <T> T fromCursor(Class<T> type, Cursor cursor) throws ReflectiveOperationException {
        T model = newInstance(type);
        for (Field field : fields(type)) {
            int index = cursor.getColumnIndex(columnName(field));
            if (index < 0) {
                continue;
            }
            Class<?> fieldType = field.getType();
            if (cursor.isNull(index)) {
                field.set(model, fieldType.isPrimitive() ? defaultValue(fieldType) : null);
            } else if (fieldType == int.class || fieldType == Integer.class) {
                field.set(model, cursor.getInt(index));
            } else if (fieldType == long.class || fieldType == Long.class) {
                field.set(model, cursor.getLong(index));
            } else if (fieldType == short.class || fieldType == Short.class) {
                field.set(model, cursor.getShort(index));
            } else if (fieldType == byte.class || fieldType == Byte.class) {
                field.set(model, (byte) cursor.getInt(index));
            } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                field.set(model, cursor.getInt(index) != 0);
            } else if (fieldType == float.class || fieldType == Float.class) {
                field.set(model, cursor.getFloat(index));
            } else if (fieldType == double.class || fieldType == Double.class) {
                field.set(model, cursor.getDouble(index));
            } else {
                field.set(model, cursor.getString(index));
            }
        }
        return model;
    }

    private static <T> T newInstance(Class<T> type) throws ReflectiveOperationException {
        @SuppressWarnings("unchecked")
        Constructor<T>[] constructors = (Constructor<T>[]) type.getDeclaredConstructors();
        Arrays.sort(constructors, Comparator.comparingInt(Constructor::getParameterCount));
        ReflectiveOperationException failure = null;
        for (Constructor<T> constructor : constructors) {
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            Object[] args = new Object[parameterTypes.length];
            boolean usable = true;
            for (int i = 0; i < parameterTypes.length && usable; i++) {
                if (parameterTypes[i] == String.class) {
                    args[i] = null;
                } else {
                    args[i] = defaultValue(parameterTypes[i]);
                    usable = args[i] != null;
                }
            }
            if (!usable) {
                continue;
            }
            try {
                constructor.setAccessible(true);
                return constructor.newInstance(args);
            } catch (ReflectiveOperationException e) {
                failure = e;
            }
        }
        if (failure != null) {
            throw failure;
        }
        throw new InstantiationException("No usable constructor in " + type.getName());
    }

    /**
     * Zero or false for primitive and boxed types, null for any other type.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return 0;
        } else if (type == long.class || type == Long.class) {
            return 0L;
        } else if (type == short.class || type == Short.class) {
            return (short) 0;
        } else if (type == byte.class || type == Byte.class) {
            return (byte) 0;
        } else if (type == boolean.class || type == Boolean.class) {
            return false;
        } else if (type == float.class || type == Float.class) {
            return 0f;
        } else if (type == double.class || type == Double.class) {
            return 0d;
        } else if (type == char.class || type == Character.class) {
            return '\0';
        }
        return null;
    }
}
