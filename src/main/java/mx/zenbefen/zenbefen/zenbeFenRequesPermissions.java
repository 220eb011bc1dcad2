/*
 * Checks each of four location and storage permissions against the activity and, if any are not
 * granted, logs them and asks the system for just those in a single request.
 */
package mx.zenbefen.zenbefen;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

import mx.zenbefen.zenbefen.model.zenbeFenLevels;

/**
 * Asks, from the given activity, for the location (beacons, geofences) and storage (notification
 * sounds) permissions that are not granted yet.
 */
public class zenbeFenRequesPermissions {

    /**
     * Request code that comes back to the activity's permission-result callback for this request.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private Activity activity;

    private zenbeFenRequesPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a new instance bound to the given activity; nothing is shared between
     * calls.
     */
    public static zenbeFenRequesPermissions getInstance(Activity activity) {
        return new zenbeFenRequesPermissions(activity);
    }

    public void permissionsCheck() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When every permission is already granted no request is made, so no result callback
        // follows.
        if (missing.size() > 0) {
            zenbeFen.log("Request permissions " + missing, zenbeFenLevels.SYSTEM);
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_PERMISSIONS);
        }
    }
}
