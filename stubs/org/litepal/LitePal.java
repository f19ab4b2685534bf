/* Stand-in for LitePal's LitePal entry point (not served): a small ORM over SQLiteDatabase that
 * reads the database name, version and mapped classes from the app's assets/litepal.xml. */
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Xml;

import org.litepal.crud.ModelMapper;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class LitePal {
    private static final String TAG = "LitePal";

    private static Context context;
    private static SQLiteOpenHelper helper;

    private LitePal() {
    }

    /**
     * Keeps the application context; the database is opened on first use.
     */
    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        // A new application (as in each Robolectric test) gets its own database file.
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /**
     * conditions[0] is the WHERE clause with ? placeholders; the rest are its arguments.
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /**
     * The row of the class's table with this id, or null when there is none.
     */
    public static <T> T find(Class<T> modelClass, long id) {
        List<T> rows = query(modelClass, "id = ?", new String[]{String.valueOf(id)});
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The writable database, opened (and its mapped tables created) on first call.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            helper = openHelper(context);
        }
        return helper.getWritableDatabase();
    }

    static <T> List<T> query(Class<T> modelClass, String where, String[] args) {
        SQLiteDatabase db = getDatabase();
        ModelMapper.createTable(db, modelClass);
        String sql = "SELECT * FROM " + ModelMapper.tableName(modelClass);
        if (where != null && !where.isEmpty()) {
            sql += " WHERE " + where;
        }
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                rows.add(ModelMapper.fromCursor(modelClass, cursor));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make a " + modelClass.getName(), e);
        }
        return rows;
    }

    private static SQLiteOpenHelper openHelper(Context ctx) {
        String dbName = "litepal";
        int version = 1;
        final List<Class<?>> mapped = new ArrayList<>();
        try (InputStream in = ctx.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("dbname".equals(name)) {
                    dbName = parser.getAttributeValue(null, "value");
                } else if ("version".equals(name)) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                } else if ("mapping".equals(name)) {
                    String className = parser.getAttributeValue(null, "class");
                    try {
                        mapped.add(Class.forName(className, false, LitePal.class.getClassLoader()));
                    } catch (ClassNotFoundException e) {
                        Log.w(TAG, "Mapped class not found: " + className);
                    }
                }
            }
        } catch (Exception e) {
            // A missing or unreadable litepal.xml only logs a warning here, while LitePal itself
            // throws on a missing config.
            Log.w(TAG, "Cannot read assets/litepal.xml; using database " + dbName, e);
        }
        String fileName = dbName.endsWith(".db") ? dbName : dbName + ".db";
        return new SQLiteOpenHelper(ctx, fileName, null, Math.max(version, 1)) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // Empty, so a higher version in litepal.xml changes no tables, whereas LitePal
            // upgrades the mapped tables to match the classes.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                for (Class<?> type : mapped) {
                    ModelMapper.createTable(db, type);
                }
            }
        };
    }
}
