/*
 * Gates storage access on WRITE_EXTERNAL_STORAGE: checkPermissions returns true at once when it is
 * held, and otherwise starts the system request and returns false. The caller must then retry its
 * action from onRequestPermissionsResult when request code 101 comes back granted.
 */
package com.TorvaLor.PhotoBlendCollage.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

// Checks the storage permission the gallery and camera need.
public class PermissionChecker {
    /**
     * No state is held, so the one instance is all that is needed.
     */
    private static final PermissionChecker instance = new PermissionChecker();

    public static PermissionChecker getInstance() {
        return instance;
    }

    /**
     * True when WRITE_EXTERNAL_STORAGE is granted. Otherwise asks for it under request code 101,
     * whose answer arrives in the activity's onRequestPermissionsResult, and returns false.
     */
    public boolean checkPermissions(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        return false;
    }
}
