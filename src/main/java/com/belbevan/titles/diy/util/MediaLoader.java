/*
 * Queries MediaStore for one kind of media, turns each row that has a file path into a MediaModel
 * and hands the whole list to a callback. Each load starts its own thread to run the query, then
 * posts the result through a Handler on the main looper. Callbacks therefore arrive on the main
 * thread in the order the queries finish, not the order they started. Rows come back sorted by
 * date added, newest first.
 */
package com.belbevan.titles.diy.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.belbevan.titles.diy.entity.MediaModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists local pictures, videos and audio from MediaStore, newest first. The query runs on a
 * background thread and the callback runs on the main thread.
 */
public class MediaLoader {
    private static final String TAG = "MediaLoader";
    /**
     * Built from the main looper when the class loads, so any thread can post to it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface LoadCallback {
        void onLoaded(ArrayList<MediaModel> mediaList);
    }

    public static void loadImages(Context context, LoadCallback callback) {
        // Images get flag 0 and no duration column; videos use 2 and audio 1, matching the flag
        // codes MediaModel stores.
        load(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, false, callback);
    }

    public static void loadVideos(Context context, LoadCallback callback) {
        load(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2, true, callback);
    }

    public static void loadAudios(Context context, LoadCallback callback) {
        load(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1, true, callback);
    }

    private static void load(Context context, Uri uri, int flag, boolean withDuration,
                             LoadCallback callback) {
        // The application context outlives the screen that asked.
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        // One thread per call; a null callback only skips delivery, and the query still runs.
        new Thread(() -> {
            ArrayList<MediaModel> list = query(resolver, uri, flag, withDuration);
            MAIN.post(() -> {
                if (callback != null) {
                    callback.onLoaded(list);
                }
            });
        }, "MediaLoader").start();
    }

    private static ArrayList<MediaModel> query(ContentResolver resolver, Uri uri, int flag,
                                               boolean withDuration) {
        ArrayList<MediaModel> list = new ArrayList<>();
        // DURATION is requested only when it will be read, and column order does not matter
        // because columns are looked up by name below.
        String[] projection = withDuration
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED};
        // A missing permission or provider gives an empty list rather than a crash.
        try (Cursor cursor = resolver.query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return list;
            }
            int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            // getColumnIndex gives -1 for a column the cursor lacks; a missing DATA column then
            // skips every row, and a missing DURATION column yields "00:00".
            int durationIndex = withDuration ? cursor.getColumnIndex(MediaStore.MediaColumns.DURATION) : -1;
            while (cursor.moveToNext()) {
                String path = dataIndex >= 0 ? cursor.getString(dataIndex) : null;
                // Rows with a null or empty path are dropped, since the path is what identifies a
                // MediaModel.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                String duration = "";
                if (withDuration) {
                    long ms = durationIndex >= 0 ? cursor.getLong(durationIndex) : 0L;
                    duration = formatDuration(ms);
                }
                list.add(new MediaModel(path, flag, duration));
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "query " + uri + " failed", e);
        }
        return list;
    }

    // 毫秒转 "mm:ss", e.g. 65000 -> "01:05"
    private static String formatDuration(long ms) {
        // Negative durations count as zero, and minutes are never folded into hours: 3,600,000 ms
        // gives 3600 s and "60:00", while 999 ms rounds down to "00:00".
        long seconds = Math.max(0L, ms) / 1000L;
        return String.format(Locale.US, "%02d:%02d", seconds / 60L, seconds % 60L);
    }
}
