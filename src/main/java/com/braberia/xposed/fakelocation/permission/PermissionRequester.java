package com.braberia.xposed.fakelocation.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.braberia.xposed.fakelocation.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions the rationale names: storage, location and phone.
 */
public class PermissionRequester {
    public static final int REQUEST_CODE = 0x4C;

    private static String[] required() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
    }

    private static String[] missing(Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : required()) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    /** True when every permission the rationale names is granted. */
    public static boolean isGranted(Context context) {
        return missing(context).length == 0;
    }

    /**
     * When any is missing, the rationale is shown first; proceeding asks the system for the
     * missing ones, cancelling is a denial.
     */
    public static void requestIfNeeded(final MainActivity activity) {
        final String[] missing = missing(activity);
        if (missing.length == 0) {
            return;
        }
        activity.showPermissionDialog(new PermissionCallback() {
            @Override
            public void proceed() {
                ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
            }

            @Override
            public void cancel() {
                activity.showPermissionDenied();
            }
        });
    }

    /** A full grant restarts the activity, anything less shows the denial. */
    public static void onRequestPermissionsResult(MainActivity activity, int requestCode,
                                                  int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            activity.restartActivity();
        } else {
            activity.showPermissionDenied();
        }
    }
}
