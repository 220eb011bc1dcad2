package mx.zenbefen.zenbefen.model;

/**
 * Levels of zenbeFen.log: the second argument handed to zenbeFenListener.zenbeFenEvent.
 */
public class zenbeFenLevels {
    public static final String ERROR = "ERROR";
    public static final String SYSTEM = "SYSTEM";
    public static final String STATUS = "STATUS";
    public static final String NOTIFICATION = "NOTIFICATION";
    public static final String CAMPAIGN = "CAMPAIGN";
}
