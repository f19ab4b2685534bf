/* Stand-in for XXPermissions (not served): checks the platform's permissions and opens the
 * settings page where the missing ones are granted (the app asks only MANAGE_EXTERNAL_STORAGE,
 * which is granted there). */
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    /**
     * Request code of the settings page opened by startPermissionActivity.
     */
    public static final int REQUEST_CODE = 1025;

    private static boolean scopedStorage;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /**
     * Stores whether the app handles scoped storage (a mode switch only).
     */
    public static void setScopedStorage(boolean scoped) {
        scopedStorage = scoped;
    }

    public XXPermissions permission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    /**
     * onGranted(granted, all) when some or all are granted, then onDenied(missing, false) for the
     * missing ones: they are granted on the settings page (startPermissionActivity).
     */
    public void request(OnPermissionCallback callback) {
        // Only the current state is read: no system dialog or settings page opens, unlike
        // XXPermissions, which asks for the missing permissions (special ones on their settings
        // page) before answering.
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            (isGranted(activity, permission) ? granted : denied).add(permission);
        }
        if (!granted.isEmpty() || denied.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            // never is always false here, while the library sets it when a permission was refused
            // for good.
            callback.onDenied(denied, false);
        }
    }

    /**
     * True when every permission is granted. MANAGE_EXTERNAL_STORAGE counts as granted when
     * Environment.isExternalStorageManager() (API 30+; below, when the read and write storage
     * permissions are granted; if that call fails, when the permission itself is granted).
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    return Environment.isExternalStorageManager();
                } catch (RuntimeException e) {
                    // No package is known for this uid (as under Robolectric): the permission
                    // itself decides.
                    return ContextCompat.checkSelfPermission(context, permission)
                            == PackageManager.PERMISSION_GRANTED;
                }
            }
            return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the settings page for the permissions with startActivityForResult(intent, 1025): the
     * all-files access page when MANAGE_EXTERNAL_STORAGE is among them (API 30+), otherwise the
     * app details page.
     */
    public static void startPermissionActivity(Activity activity, String... permissions) {
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        boolean manageStorage = false;
        for (String permission : permissions) {
            if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                manageStorage = true;
            }
        }
        if (manageStorage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                activity.startActivityForResult(new Intent(
                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, packageUri),
                        REQUEST_CODE);
                return;
            } catch (ActivityNotFoundException e) {
                // Falls back to the app details page below.
            }
        }
        activity.startActivityForResult(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri), REQUEST_CODE);
    }
}
