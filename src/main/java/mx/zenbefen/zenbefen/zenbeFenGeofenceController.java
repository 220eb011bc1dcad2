package mx.zenbefen.zenbefen;

/**
 * Keeps the scanner that registers the geofences. The scanner it gets has no base context yet, so
 * nothing here calls it as a Context.
 */
public class zenbeFenGeofenceController {

    private static zenbeFenGeofenceController mInstance;
    private zenbeFenScanner scanner;

    public static zenbeFenGeofenceController getInstance() {
        if (mInstance == null) {
            mInstance = new zenbeFenGeofenceController();
        }
        return mInstance;
    }

    public void init(zenbeFenScanner scanner) {
        this.scanner = scanner;
    }
}
