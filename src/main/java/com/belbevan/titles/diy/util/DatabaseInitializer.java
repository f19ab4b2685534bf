/*
 * Makes sure the app's database directory holds a database named dbName, copying the asset of that
 * same name when the file is absent. The copy only counts once both the write and the rename
 * succeed; every failure is logged and leaves no database behind, so the next call tries again.
 */
package com.belbevan.titles.diy.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the bundled preset database out of assets on first run.
 */
public class DatabaseInitializer {
    private static final String TAG = "DatabaseInitializer";

    /**
     * An existing database file is kept, so saved rows survive later launches.
     */
    public void init(Context context, String dbName) {
        File dbFile = context.getDatabasePath(dbName);
        if (dbFile.exists()) {
            return;
        }
        File parent = dbFile.getParentFile();
        // On a fresh install getDatabasePath can point into a directory that does not exist yet;
        // if mkdirs fails, opening the output stream throws and the catch below handles it.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Written to a temporary file first, so a failed copy never leaves half a database.
        File tmp = new File(dbFile.getPath() + ".tmp");
        try (InputStream in = context.getAssets().open(dbName);
             OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Log.e(TAG, "copy " + dbName + " failed", e);
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(dbFile)) {
            Log.e(TAG, "rename " + tmp + " failed");
            tmp.delete();
        }
    }
}
