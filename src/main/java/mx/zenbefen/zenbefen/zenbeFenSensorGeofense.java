/*
 * Describes a circular geofence through public fields and builds a Play Services Geofence from
 * them; comparing orders these objects by name.
 */
package mx.zenbefen.zenbefen;

import com.google.android.gms.location.Geofence;

public class  zenbeFenSensorGeofense implements Comparable {
    public static int CUSTOM = 1;
    public static int CIRCLE = 2;
    public static int RECTANGULAR = 3;


    public double latitude;
    public double longitude;
    public int id;
    public String name;
    public float radius;

    public zenbeFenSensorGeofense(){

    }

    public Geofence geofence(){
        // The request id is name and id joined by "|", for example "Park|7"; the geofence fires
        // only on enter and never expires.
        return new Geofence.Builder()
                .setRequestId(name + "|" + id)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .setCircularRegion(
                        latitude, longitude, radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build();
    }

    /**
     * Orders by name only. A null name throws NullPointerException, and a non-zenbeFenSensorGeofense
     * argument throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        zenbeFenSensorGeofense geofence = (zenbeFenSensorGeofense)o;
        return this.name.compareTo(geofence.name);
    }
}
