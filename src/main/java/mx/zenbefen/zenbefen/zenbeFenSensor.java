/*
 * Holds one sensor row from the database. The five-argument constructor makes a beacon with UUID,
 * major and minor, and the two-argument one makes a geofence whose JSON is in data, leaving the
 * UUID null and major and minor at 0.
 */
package mx.zenbefen.zenbefen;

public class  zenbeFenSensor {

    private int _id;

    private String _uuid;

    private int _major;

    private int _minor;

    private String _type;

    private String _data;

    public zenbeFenSensor(int id, String uuid, int major, int minor, String data){
        this._id = id;
        this._uuid = uuid;
        this._major = major;
        this._minor = minor;
        this._type = zenbeFenSensorType.beacon;
        this._data = data;
    }

    public zenbeFenSensor(int id, String data){
        this._data = data;
        this._id = id;
        this._type = zenbeFenSensorType.geofence;
    }

    public int get_id() {
        return _id;
    }

    public String get_uuid() {
        return _uuid;
    }

    public int get_major() {

        return _major;
    }

    public int get_minor() {

        return _minor;
    }

    public String getData() { return _data; }


}
