/*
 * Checks runtime permissions for a fixed set of location, storage and camera permissions. check()
 * asks the system for any that are missing and returns false, so the caller finishes the work in
 * its permission-result callback; verify() only tests a given list and never prompts.
 */
package mx.talrolor.retasfutbol.utils.misc;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

public class Permissions {

    private static String[] MULTI_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    public static boolean check(Activity activity) {
        return check(activity, MULTI_PERMISSIONS);
    }

    /**
     * Collects only the ungranted permissions and requests those with request code 1. For example,
     * if only the camera is missing, the request array holds just CAMERA. True means every listed
     * permission was already granted.
     */
    private static boolean check(Activity activity, String[] permissions) {

        ArrayList<String> MULTI = new ArrayList<>();

        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                MULTI.add(permission);
            }
        }

        if (MULTI.size() > 0) {
            String[] bulk = new String[MULTI.size()];
            for (int i = 0; i < MULTI.size(); i++) {
                bulk[i] = MULTI.get(i);
            }
            // The request is asynchronous, so false here means a prompt is pending, not that the
            // user refused.
            ActivityCompat.requestPermissions(activity, bulk, 1);

            return false;
        }

        return true;
    }

    /**
     * Returns false at the first ungranted permission; an empty array yields true.
     */
    public static boolean verify(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
