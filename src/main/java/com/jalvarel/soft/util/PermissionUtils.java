/*
 * Checks runtime permissions and, when any is missing, asks the platform for the whole set, with
 * fragment and activity callers sharing one grant check.
 */
package com.jalvarel.soft.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Each method returns true when every permission is granted already. Otherwise it requests the
 * whole array and returns false; the answer arrives in onRequestPermissionsResult.
 */
public class PermissionUtils {

    /**
     * Request code of the two-argument overloads, which callers match in
     * onRequestPermissionsResult; the three-argument activity overload lets a caller pick another.
     */
    private static final int REQUEST_CODE = 10;

    public static boolean checkOrRequestPermissions(Fragment fragment, String[] permissions) {
        if (isGranted(fragment.getContext(), permissions)) {
            return true;
        }
        // The fragment's own request, so the answer reaches the fragment's
        // onRequestPermissionsResult.
        fragment.requestPermissions(permissions, REQUEST_CODE);
        return false;
    }

    public static boolean checkOrRequestPermissions(Activity activity, String[] permissions) {
        return checkOrRequestPermissions(activity, permissions, REQUEST_CODE);
    }

    public static boolean checkOrRequestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (isGranted(activity, permissions)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    /**
     * False at the first permission not granted; an empty array counts as granted, so nothing is
     * requested.
     */
    private static boolean isGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
