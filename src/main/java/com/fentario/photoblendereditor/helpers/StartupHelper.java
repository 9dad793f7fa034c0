package com.fentario.photoblendereditor.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Start screen helpers: the task label and the two storage permissions, asked one at a time.
 */
public class StartupHelper {
    public static final int REQUEST_FIRST_PERMISSION = 101;
    public static final int REQUEST_SECOND_PERMISSION = 102;

    public interface Callback {
        void onGranted();
    }

    public interface PermissionCallback {
        void onDenied();

        void onFirstGranted();

        void onSecondGranted();
    }

    public static void setTaskDescription(Activity activity, String label) {
        activity.setTaskDescription(new ActivityManager.TaskDescription(label));
    }

    /** Storage read: the callback runs at once when it is held, otherwise it is requested. */
    public static void requestFirstPermission(Activity activity, Callback callback) {
        requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_FIRST_PERMISSION, callback);
    }

    /** Storage write, in the same way. */
    public static void requestSecondPermission(Activity activity, Callback callback) {
        requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_SECOND_PERMISSION, callback);
    }

    private static void requestPermission(Activity activity, String permission, int requestCode, Callback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /** Routes a permission result: a grant to its request's callback, anything else to onDenied. */
    public static void handlePermissionsResult(Activity activity, int requestCode, String[] permissions,
                                               int[] grantResults, PermissionCallback callback) {
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (granted && requestCode == REQUEST_FIRST_PERMISSION) {
            callback.onFirstGranted();
        } else if (granted && requestCode == REQUEST_SECOND_PERMISSION) {
            callback.onSecondGranted();
        } else {
            callback.onDenied();
        }
    }
}
