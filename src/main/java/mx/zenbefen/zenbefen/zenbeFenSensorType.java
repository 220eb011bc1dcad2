package mx.zenbefen.zenbefen;

/**
 * Type strings stored on each zenbeFenSensor and passed to database.sensors to select rows of one
 * kind.
 */
public class  zenbeFenSensorType{
    public static final String beacon = "beacon";
    public static final String geofence = "geofence";
}
