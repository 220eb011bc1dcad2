package mx.zenbefen.zenbefen;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import mx.zenbefen.zenbefen.experiences.zenbeFenCampaign;
import mx.zenbefen.zenbefen.experiences.zenbeFenExperienceAlert;
import mx.zenbefen.zenbefen.experiences.zenbeFenExperienceCustom;
import mx.zenbefen.zenbefen.experiences.zenbeFenExperienceEmail;
import mx.zenbefen.zenbefen.experiences.zenbeFenExperienceHtml;
import mx.zenbefen.zenbefen.experiences.zenbeFenExperienceImage;
import mx.zenbefen.zenbefen.experiences.zenbeFenExperienceSMS;
import mx.zenbefen.zenbefen.experiences.zenbeFenExperienceSilent;
import mx.zenbefen.zenbefen.experiences.zenbeFenExperienceUrl;
import mx.zenbefen.zenbefen.experiences.zenbeFenExperienceVideo;
import mx.zenbefen.zenbefen.experiences.zenbeFenExperiences;
import mx.zenbefen.zenbefen.model.zenbeFenApplications;
import mx.zenbefen.zenbefen.model.zenbeFenLevels;
import mx.zenbefen.zenbefen.model.zenbeFenSegmentation;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate the first time the named database file
 * is opened; every method opens the database on demand through getWritableDatabase or
 * getReadableDatabase instead of keeping a handle in a field.
 */
public class zenbeFenDataBase extends SQLiteOpenHelper {

    ProgressDialog progress;

    /**
     * File name passed to SQLiteOpenHelper; it is public and not final, and it is read when the
     * constructor runs, so a change only affects instances built afterwards.
     */
    public static String DATABASE_NAME = "zenbeFenDataBase";
    private static String DATABASE_PATH = null;

    /**
     * Passed to SQLiteOpenHelper together with an empty onUpgrade, so raising it would call
     * onUpgrade and change nothing in the schema.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Type tags accepted by insert; each one selects one of the *2sql writers, and BatchAsyncTask
     * passes the tag that matches the part of the campaign it is writing.
     */
    private final String TYPE_CAMPAIGN = "campaign";
    private final String TYPE_SENSOR = "sensor";
    private final String TYPE_APPLICATION = "application";
    private final String TYPE_EXPERIENCE = "experience";
    private final String TYPE_SEGMENTATION = "segmentation";

    /**
     * Assigned only in BatchAsyncTask.onPostExecute, so it stays null until a batch has finished.
     */
    public zenbeFenScanner scan;
    /**
     * Shared instance created lazily by getInstance; building an object with the public
     * constructor does not set it.
     */
    private static zenbeFenDataBase mInstance = null;
    /**
     * Context given to the constructor, passed on to every zenbeFenCampaign built in
     * campaigns(int, String) and to the scanner started after a batch.
     */
    Context mcontext;

    private static final String TABLE_SEQUENCE = "sqlite_sequence";
    private static final String TABLE_MASTER = "sqlite_master_queries";

    /**
     * Campaign rows: the id, the campaign JSON in data, the trigger event, and four notification
     * limits copied out of the JSON.
     */
    private static final String TABLE_CAMPAIGN = "campaign";
    private static final String KEY_ID = "id";
    private static final String KEY_EVENT = "event";
    private static final String KEY_DATA = "data";
    private static final String KEY_USER_PERIOD = "user_period";
    private static final String KEY_USER_PER_PERIOD = "user_per_period";
    private static final String KEY_USER_PER_TOTAL = "user_per_total";
    private static final String KEY_CAMPAIGN_PER_PERIOD = "campaign_per_period";
    private static final String KEY_CAMPAIGN_PER_TOTAL = "campaign_per_total";
    private static final String KEY_NOTIFICATIONS = "notifications";

    /**
     * Sensor rows: type is "beacon", "geofence" or empty, and info holds "uuid|major|minor" for
     * beacons and is empty otherwise.
     */
    private static final String TABLE_SENSOR = "sensor";
    private static final String KEY_INFO = "info";
    private static final String KEY_TYPE = "type";

    private static final String TABLE_APPLICATION = "application";
    private static final String KEY_BUNDLE = "bundle";
    private static final String KEY_WEIGHT = "weight";

    /**
     * Experience rows: type holds typeContent as text, which experience(int) switches on.
     */
    private static final String TABLE_EXPERIENCE = "experience";

    private static final String TABLE_SEGMENTATION = "segmentation";

    /**
     * Link tables that relate a campaign id to sensor, application and experience ids; a link row
     * is added on every matching insert call, with no duplicate check.
     */
    private static final String TABLE_CAMPAIGN_SENSOR = "campaign_sensor";
    private static final String KEY_ID_CAMPAIGN = "id_campaign";
    private static final String KEY_SENSOR = "id_sensor";

    private static final String TABLE_CAMPAIGN_APPLICATION = "campaign_application";
    private static final String KEY_ID_APPLICATION = "id_application";

    /**
     * One row per convert call; dispatched is 0 until markPending sets it to 1.
     */
    private static final String TABLE_CAMPAIGN_STATS = "campaign_stats";
    private static final String KEY_DATE = "date";
    private static final String KEY_DISPATCHED = "dispatched";

    /**
     * Per-sensor in-range flag (0 or 1) and the last time seen in seconds since the epoch, kept up
     * to date by sensor(int, boolean, boolean).
     */
    private static final String TABLE_SENSOR_SEEN = "sensor_seen";
    private static final String KEY_SEEN = "seen";
    private static final String KEY_IN_RANGE = "in_range";

    private static final String TABLE_CAMPAIGN_EXPERIENCE = "campaign_experience";
    private static final String KEY_ID_EXPERIENCE = "id_experience";

    /**
     * User property name and value pairs written by segmented and compared against rules in
     * validate.
     */
    private static final String TABLE_SEGMENTATION_VALUES = "segmentation_values";
    private static final String KEY_PROPERTY = "property";
    private static final String KEY_VALUE = "value";

    /**
     * One counter row per campaign, created and incremented by count.
     */
    private static final String TABLE_CAMPAIGN_COUNT = "campaign_count";
    private static final String KEY_COUNT = "count";

    private static final String KEY_TABLE_NAME = "tbl_name";
    private static final String KEY_NAME = "name";
    private static final String KEY_ROOT_PAGE = "rootpage";
    private static final String KEY_SQL = "sql";
    private static final String KEY_SEQUENCE = "seq";

    /**
     * None of these tables declares a primary key or a unique constraint, so one row per id
     * depends entirely on the exist checks made before inserts.
     */
    private static final String CREATE_TABLE_CAMPAIGN = "CREATE TABLE " + TABLE_CAMPAIGN + " ("
            + KEY_ID + " INTEGER, " + KEY_EVENT + " TEXT, " + KEY_USER_PERIOD + " TEXT, "
            + KEY_USER_PER_PERIOD + " INTEGER, " + KEY_USER_PER_TOTAL + " INTEGER, "
            + KEY_CAMPAIGN_PER_PERIOD + " INTEGER, " + KEY_CAMPAIGN_PER_TOTAL + " INTEGER, "
            + KEY_DATA + " TEXT );";

    private static final String CREATE_TABLE_SENSOR = "CREATE TABLE " + TABLE_SENSOR + " ("
            + KEY_ID + " INTEGER, " + KEY_INFO + " TEXT, " + KEY_DATA + " TEXT, "
            + KEY_TYPE + " TEXT );";

    private static final String CREATE_TABLE_APPLICATION = "CREATE TABLE " + TABLE_APPLICATION
            + " (" + KEY_ID + " INTEGER, " + KEY_BUNDLE + " TEXT, " + KEY_WEIGHT + " INTEGER, "
            + KEY_DATA + " TEXT );";

    private static final String CREATE_TABLE_EXPERIENCE = "CREATE TABLE " + TABLE_EXPERIENCE
            + " (" + KEY_ID + " INTEGER, "
            + KEY_DATA + " TEXT, "
            + KEY_TYPE + " TEXT"
            + " );";

    private static final String CREATE_TABLE_SEGMENTATION = "CREATE TABLE " + TABLE_SEGMENTATION
            + " (" + KEY_ID_CAMPAIGN + " TEXT, "
            + KEY_DATA + " TEXT, "
            + KEY_TYPE + " TEXT"
            + " );";

    /**
     * The only table created with IF NOT EXISTS and the only one left out of the drop lists in
     * onCreate and clean, so stored user properties survive a clean.
     */
    private static final String CREATE_TABLE_SEGMENTATION_VALUES = "CREATE TABLE  IF NOT EXISTS "
            + TABLE_SEGMENTATION_VALUES + " ("
            + KEY_PROPERTY + " TEXT, "
            + KEY_VALUE + " TEXT"
            + " );";

    private static final String CREATE_TABLE_CAMPAIGN_SENSOR = "CREATE TABLE " + TABLE_CAMPAIGN_SENSOR
            + " (" + KEY_ID_CAMPAIGN + " INTEGER, "
            + KEY_SENSOR + " TEXT"
            + " );";

    private static final String CREATE_TABLE_CAMPAIGN_APPLICATION = "CREATE TABLE "
            + TABLE_CAMPAIGN_APPLICATION
            + " (" + KEY_ID_CAMPAIGN + " TEXT, "
            + KEY_ID_APPLICATION + " TEXT, "
            + KEY_WEIGHT + " INTEGER"
            + " );";

    private static final String CREATE_TABLE_CAMPAIGN_STATS = "CREATE TABLE " +
            TABLE_CAMPAIGN_STATS + " (" + KEY_ID_CAMPAIGN + " INTEGER, "
            + KEY_DATE + " TEXT, " + KEY_SENSOR + " TEXT, "
            + KEY_TYPE + " TEXT, " + KEY_DISPATCHED + " INTEGER" + " );";

    private static final String CREATE_TABLE_SENSOR_SEEN = "CREATE TABLE " +
            TABLE_SENSOR_SEEN + " (" + KEY_SENSOR + " INTEGER, "
            + KEY_IN_RANGE + " INTEGER, " + KEY_SEEN + " TEXT" + " );";

    private static final String CREATE_TABLE_CAMPAIGN_EXPERIENCE = "CREATE TABLE " +
            TABLE_CAMPAIGN_EXPERIENCE + " (" + KEY_ID_CAMPAIGN + " INTEGER, "
            + KEY_ID_EXPERIENCE + " INTEGER" + " );";

    private static final String CREATE_TABLE_CAMPAIGN_COUNT = "CREATE TABLE " +
            TABLE_CAMPAIGN_COUNT + " (" + KEY_ID_CAMPAIGN + " INTEGER, "
            + KEY_COUNT + " INTEGER" + " );";

    /**
     * Only stores the context; the database file is not opened until the first getWritableDatabase
     * or getReadableDatabase call.
     */
    public zenbeFenDataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mcontext = context;
    }

    /**
     * Builds the single instance from the static zenbeFen.mcontext on the first call, so that
     * context has to be set beforehand; later calls return the same object.
     */
    public static zenbeFenDataBase getInstance() {
        if (mInstance == null) {
            mInstance = new zenbeFenDataBase(zenbeFen.mcontext);
        }
        return mInstance;
    }

    /**
     * Runs when the database file is first created: drops any old copies of the tables, then
     * creates all twelve from the statements above.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String[] tables = {
                TABLE_APPLICATION,
                TABLE_CAMPAIGN,
                TABLE_CAMPAIGN_APPLICATION,
                TABLE_CAMPAIGN_EXPERIENCE,
                TABLE_CAMPAIGN_SENSOR,
                TABLE_CAMPAIGN_STATS,
                TABLE_EXPERIENCE,
                TABLE_SENSOR,
                TABLE_SENSOR_SEEN,
                TABLE_SEGMENTATION,
                TABLE_CAMPAIGN_COUNT
        };

        String[] createTables = {
                CREATE_TABLE_APPLICATION,
                CREATE_TABLE_CAMPAIGN,
                CREATE_TABLE_CAMPAIGN_APPLICATION,
                CREATE_TABLE_CAMPAIGN_EXPERIENCE,
                CREATE_TABLE_CAMPAIGN_SENSOR,
                CREATE_TABLE_CAMPAIGN_STATS,
                CREATE_TABLE_EXPERIENCE,
                CREATE_TABLE_SENSOR,
                CREATE_TABLE_SENSOR_SEEN,
                CREATE_TABLE_SEGMENTATION_VALUES,
                CREATE_TABLE_SEGMENTATION,
                CREATE_TABLE_CAMPAIGN_COUNT
        };

        // Dropping comes first because each CREATE statement except the one for
        // segmentation_values fails when its table already exists.
        for (String table : tables) db.execSQL("DROP TABLE IF EXISTS " + table);
        for (String table : createTables) db.execSQL(table);
    }

    /**
     * Rebuilds the same tables on the shared instance, wiping campaigns, sensors, links, stats,
     * seen flags and counters; it goes through mInstance rather than this, so getInstance must
     * have been called first, and segmentation_values keeps its rows because it is never dropped.
     */
    public void clean() {
        String[] tables = {
                TABLE_APPLICATION,
                TABLE_CAMPAIGN,
                TABLE_CAMPAIGN_APPLICATION,
                TABLE_CAMPAIGN_EXPERIENCE,
                TABLE_CAMPAIGN_SENSOR,
                TABLE_CAMPAIGN_STATS,
                TABLE_EXPERIENCE,
                TABLE_SENSOR,
                TABLE_SENSOR_SEEN,
                TABLE_SEGMENTATION,
                TABLE_CAMPAIGN_COUNT
        };

        String[] createTables = {
                CREATE_TABLE_APPLICATION,
                CREATE_TABLE_CAMPAIGN,
                CREATE_TABLE_CAMPAIGN_APPLICATION,
                CREATE_TABLE_CAMPAIGN_EXPERIENCE,
                CREATE_TABLE_CAMPAIGN_SENSOR,
                CREATE_TABLE_CAMPAIGN_STATS,
                CREATE_TABLE_EXPERIENCE,
                CREATE_TABLE_SENSOR,
                CREATE_TABLE_SENSOR_SEEN,
                CREATE_TABLE_SEGMENTATION_VALUES,
                CREATE_TABLE_SEGMENTATION,
                CREATE_TABLE_CAMPAIGN_COUNT
        };

        for (String table : tables) mInstance.getWritableDatabase()
                .execSQL("DROP TABLE IF EXISTS " + table);

        for (String table : createTables) mInstance.getWritableDatabase().execSQL(table);
    }

    /**
     * Returns at once; the inserts run on an AsyncTask worker thread, which also keeps the network
     * read in downloadFile off the calling thread, and the scanner starts only after every
     * campaign in the list has been handled.
     */
    public void batch(ArrayList<JSONObject> bathTask) {
        new BatchAsyncTask().execute(bathTask);
    }


    /**
     * Routes one JSON object to its writer by type tag, with idCampaign used for the link rows; a
     * tag matching none of the five constants does nothing.
     */
    public void insert(JSONObject item, int idCampaign, String type) {
        SQLiteDatabase db = this.getWritableDatabase();

        switch (type) {
            case TYPE_CAMPAIGN:
                campaign2sql(item, idCampaign);
                break;
            case TYPE_APPLICATION:
                application2sql(item, idCampaign);
                break;
            case TYPE_SENSOR:
                sensor2sql(item, idCampaign);
                break;
            case TYPE_EXPERIENCE:
                experience2sql(item, idCampaign);
                break;
            case TYPE_SEGMENTATION:
                segmentation2sql(item, idCampaign);
                break;
        }
    }

    /**
     * Returns the value as a string, or defaultValue when the key is missing or its value is the
     * empty string; for example, with no "typeEvents" key campaign2sql gets "into".
     */
    private String string(JSONObject campaign, String record, String defaultValue) {
        String result = defaultValue;
        try {
            String string = campaign.getString(record);
            if (!string.isEmpty()) result = string;
        } catch (JSONException ignored) {}
        return result;
    }

    /**
     * Returns getInt's result, or defaultValue when the key is missing or its value cannot be read
     * as an int.
     */
    private int integer(JSONObject campaign, String record, int defaultValue) {
        int result = defaultValue;
        try {
            result = campaign.getInt(record);
        } catch (JSONException ignored) {}
        return result;
    }

    /**
     * Writes one campaign row: the JSON, stripped of its nested arrays and given a "sound" file
     * name, goes into data, while the event and the four limits go into their own columns with
     * defaults.
     */
    private void campaign2sql(JSONObject campaign, int idCampaign) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Removing these arrays keeps them out of the stored data; BatchAsyncTask reads them from
        // this same object before calling insert, so its references still work after the removal.
        campaign.remove("applications");
        campaign.remove("sensors");
        campaign.remove("contentInfo");

        // A missing or empty typeEvents becomes "into"; campaigns(int, String) matches this column
        // against the caller's event or the literal "time".
        String event = string(campaign, "typeEvents", "into");

        // The limits are strings put into INTEGER columns; SQLite's integer affinity stores
        // numeric text such as "10" as the integer 10.
        String user_per_period = string(campaign, "number_not_user_period", "1");
        String user_per_total = string(campaign, "number_not_for_users_totals", "10");
        String campaign_per_period = string(campaign, "number_not_for_day_campaing", "5");
        String campaign_per_total = string(campaign, "number_not_for_campaing_total", "40");

        // When soundNotification is absent, getString throws before "sound" is put, so the stored
        // JSON then has no "sound" key at all.
        try {
            String sound = campaign.getString("soundNotification");
            // The file name comes from the campaign id, for example id 12 gives sample_12.m4a in
            // the public ringtones directory; inserting the same id again overwrites that file.
            String fileName = "sample_" + idCampaign + ".m4a";
            campaign.put("sound", fileName);
            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
            File dest = new File(directory, "/" + fileName);
            Log.e("Sound", sound);
            boolean res = downloadFile(sound, dest);
            // A failed download leaves "sound" as an empty string instead of the file name.
            if (!res) campaign.put("sound", "");
        } catch (JSONException e) {
            Log.e("EXC", e.toString());
        }

        // The row is written whether or not the download succeeded or a sound was given; only the
        // stored "sound" value differs.
        values.put(KEY_ID, idCampaign);
        values.put(KEY_DATA, campaign.toString());
        values.put(KEY_EVENT, event);
        values.put(KEY_USER_PER_PERIOD, user_per_period);
        values.put(KEY_USER_PER_TOTAL, user_per_total);
        values.put(KEY_CAMPAIGN_PER_PERIOD, campaign_per_period);
        values.put(KEY_CAMPAIGN_PER_TOTAL, campaign_per_total);
        db.insert(TABLE_CAMPAIGN, null, values);
        Log.e("EXC", "OK");
    }

    /**
     * Copies the resource at urlPath into dest, returning true on success and false on any
     * IOException, which includes a malformed URL and a target that cannot be opened. The whole
     * body is held in memory before the output file is opened, so an error while reading creates
     * no file.
     */
    private static boolean downloadFile(String urlPath, File dest) {
        try {
            URL url = new URL(urlPath);
            DataInputStream stream = new DataInputStream(url.openStream());
            // Read to the end: a chunked answer has no length
            byte[] buffer = IOUtils.toByteArray(stream);
            stream.close();
            DataOutputStream fos = new DataOutputStream(new FileOutputStream(dest));
            fos.write(buffer);
            fos.flush();
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            Log.e("EXC 1", e.toString());
            return false;
        } catch (IOException e) {
            Log.e("EXC 2", e.toString());
            return false;
        }
    }

    /**
     * Saves an application once per idApp and, whenever idApp is non-zero, adds a
     * campaign_application link; for example an app with idApp 7 in campaigns 1 and 2 gives one
     * application row and two links, and the same campaign sent twice gives two identical links.
     */
    private void application2sql(JSONObject application, int idCampaing) {

        SQLiteDatabase db = this.getWritableDatabase();

        Log.e("application2sql", "START");

        // getId returns 0 both for a missing key and for a non-integer value, so 0 is treated as
        // no application and nothing is written.
        int idApp = getId(application, "idApp");

        if (idApp == 0) return;

        String bundleApp = "";
        String asignedInCampaing = "";

        if (!exist(idApp, TABLE_APPLICATION)) {
            try {
                bundleApp = application.getString("bundleApp");
                asignedInCampaing = application.getString("asignedInCampaing");

                ContentValues values = new ContentValues();
                values.put(KEY_ID, idApp);
                values.put(KEY_BUNDLE, bundleApp);
                // asignedInCampaing is put as text into the INTEGER weight column of the
                // application row.
                values.put(KEY_WEIGHT, asignedInCampaing);
                values.put(KEY_DATA, application.toString());
                db.insert(TABLE_APPLICATION, null, values);

            } catch (JSONException e) {
                zenbeFen.log("Error saving data application", zenbeFenLevels.ERROR);
                Log.e("Exception", e.toString());
                e.printStackTrace();
            }
        }

        // The link is added whether the application already existed, was just inserted, or failed
        // to insert because a key was missing; its weight is always "0".
        ContentValues value = new ContentValues();
        value.put(KEY_ID_CAMPAIGN, idCampaing);
        value.put(KEY_ID_APPLICATION, idApp);
        value.put(KEY_WEIGHT, "0");
        db.insert(TABLE_CAMPAIGN_APPLICATION, null, value);
    }

    /**
     * Saves a sensor once per idSensor, deriving type and info from typeSensor and the first
     * element of info, then links it to the campaign. Example: typeSensor "Beacon" with info
     * [{uuid:"U", major:"10", minor:"3"}] stores type "beacon" and info "U|10|3", which
     * sensors(String) later splits back into "U", 10 and 3.
     */
    private void sensor2sql(JSONObject sensor, int idCampaing) {
        SQLiteDatabase db = this.getWritableDatabase();

        int idSensor = getId(sensor, "idSensor");
        if (idSensor == 0) return;
        String data = "";
        String type = "";

        if (!exist(idSensor, TABLE_SENSOR)) {
            try {
                String typeSensor = sensor.getString("typeSensor");
                JSONArray info = sensor.getJSONArray("info");
                // An empty info array, or a typeSensor other than "Geofencing" or "Beacon", leaves
                // type and info empty, yet the row is still inserted; such a sensor matches
                // neither a "beacon" nor a "geofence" query.
                if (info.length() > 0) {
                    switch (typeSensor) {
                        case "Geofencing":
                            type = "geofence";
                            data = "";
                            break;
                        case "Beacon":
                            type = "beacon";
                            JSONObject infoObj = info.getJSONObject(0);
                            String uuid = infoObj.getString("uuid");
                            String major = infoObj.getString("major");
                            String minor = infoObj.getString("minor");
                            // The pipe is the separator that sensors and sensor(int, boolean,
                            // boolean) split on, so a pipe inside the uuid would shift major and
                            // minor.
                            data = uuid + "|" + major + "|" + minor;
                            break;
                    }
                }
                ContentValues values = new ContentValues();
                values.put(KEY_ID, idSensor);
                values.put(KEY_INFO, data);
                values.put(KEY_DATA, sensor.toString());
                values.put(KEY_TYPE, type);

                db.insert(TABLE_SENSOR, null, values);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("Error sensor2sql", e.toString());
            }
        }

        // The link is added even when the sensor row could not be saved because a key was missing,
        // and an existing identical link is not checked for.
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_ID_CAMPAIGN, idCampaing);
        contentValues.put(KEY_SENSOR, idSensor);
        db.insert(TABLE_CAMPAIGN_SENSOR, null, contentValues);
    }

    /**
     * Saves an experience once per idContent with typeContent as its type, then links it to the
     * campaign. Unlike the application and sensor writers, a JSON error here also skips the link
     * row, since both writes sit inside the same try.
     */
    private void experience2sql(JSONObject experience, int idCampaing) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            int idExperience = getId(experience, "idContent");
            // getString turns a numeric typeContent into its decimal text, for example 3 becomes
            // "3", the form experience(int) switches on; a missing typeContent throws and nothing
            // is written.
            String type = experience.getString("typeContent");

            if (idExperience == 0) return;

            if (!exist(idExperience, TABLE_EXPERIENCE)) {
                ContentValues values = new ContentValues();
                values.put(KEY_ID, idExperience);
                values.put(KEY_DATA, experience.toString());
                values.put(KEY_TYPE, type);
                db.insert(TABLE_EXPERIENCE, null, values);
            }

            ContentValues cvExp = new ContentValues();
            cvExp.put(KEY_ID_CAMPAIGN, idCampaing);
            cvExp.put(KEY_ID_EXPERIENCE, idExperience);
            db.insert(TABLE_CAMPAIGN_EXPERIENCE, null, cvExp);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Error experience2sql", e.toString());
        }
    }

    /**
     * Stores one segmentation rule per call, keyed by campaign id, with the whole rule JSON in
     * data for segmentations to read back; a missing or empty parameter writes nothing.
     */
    private void segmentation2sql(JSONObject segment, int idCampaing) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String parameter = segment.getString("parameter");

            if (parameter.isEmpty()) return;

            ContentValues values = new ContentValues();

            values.put(KEY_ID_CAMPAIGN, idCampaing);
            values.put(KEY_DATA, segment.toString());
            values.put(KEY_TYPE, "");
            db.insert(TABLE_SEGMENTATION, null, values);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Error segmentation2sql", e.toString());
        }
    }

    /**
     * Reads an int id, logging and returning 0 when the key is missing or not numeric; callers
     * treat 0 as no id, so an object whose id really is 0 is never stored.
     */
    private int getId(JSONObject object, String key) {
        int id = 0;
        try {
            id = object.getInt(key);
            return id;
        } catch (JSONException e) {
            e.printStackTrace();
            zenbeFen.log(e.toString(), zenbeFenLevels.ERROR);
        }
        return id;
    }

    /**
     * Returns true if any row of table has the given id; a database error is logged and reported
     * as false, which leads the caller to insert. The table must have an id column: application,
     * sensor, experience or campaign.
     */
    public boolean exist(int idRecord, String table) {
        // The id is compared as quoted text; because the id column has integer affinity, SQLite
        // converts '7' to 7 before comparing, so integer ids still match.
        String selectQuery = "SELECT * FROM " + table + " WHERE " + KEY_ID
                + " = '" + String.valueOf(idRecord) + "';";
        Log.e("EXIST" + table, selectQuery);
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            // The WHERE clause already limits rows to this id; the loop rechecks each row's id and
            // returns on the first match.
            if (c.moveToFirst()) {
                do {
                    int id = c.getInt(c.getColumnIndex(KEY_ID));
                    if (idRecord == id) return true;
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            Log.e("Data base error", ex.getLocalizedMessage());
            zenbeFen.log(ex.getMessage(), zenbeFenLevels.ERROR);
        }
        return false;
    }

    /**
     * Returns every stored sensor of the given type, turning beacon rows into objects with uuid,
     * major and minor parsed from info and other rows into objects carrying only the id and the
     * JSON. The type parameter is reused to hold each row's own type once the query is built.
     */
    public ArrayList<zenbeFenSensor> sensors(String type) {
        ArrayList<zenbeFenSensor> sensors = new ArrayList<>();
        zenbeFenSensor aux;
        String data;
        String dbInfo;
        String dbData;
        String uuid;
        String major;
        String minor;
        int id;

        // The type is placed in the SQL text and compared with =, which is exact and
        // case-sensitive, so it must be "beacon" or "geofence" as sensor2sql writes them.
        String selectQuery = "SELECT * FROM " + TABLE_SENSOR + " WHERE " + KEY_TYPE
                + " = '" + type + "';";
        SQLiteDatabase db = this.getReadableDatabase();
        Log.e("QUERY", selectQuery);
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                dbInfo = c.getString(c.getColumnIndex(KEY_INFO));
                dbData = c.getString(c.getColumnIndex(KEY_DATA));
                id = c.getInt(c.getColumnIndex(KEY_ID));
                type = c.getString(c.getColumnIndex(KEY_TYPE));
                // Beacon info needs three pipe-separated parts with integer major and minor; an
                // exception from split or parseInt is not caught here and leaves this method.
                if (type.equals("beacon")) {
                    data = dbInfo;
                    String[] split = data.split("\\|");
                    uuid = split[0];
                    major = split[1];
                    minor = split[2];
                    int major2uint = Integer.parseInt(major);
                    int minor2uint = Integer.parseInt(minor);
                    aux = new zenbeFenSensor(id, uuid, major2uint, minor2uint, dbData);
                    sensors.add(aux);
                } else {
                    aux = new zenbeFenSensor(id, dbData);
                    sensors.add(aux);
                }
            } while (c.moveToNext());
        }
        return sensors;
    }

    /**
     * Same row-to-object conversion as sensors(String), limited to sensors linked to idCampaing.
     * The WHERE condition on campaign_sensor drops the unlinked rows the LEFT JOIN would add, so
     * the join acts as an inner join, and a sensor linked twice to the campaign is returned twice.
     */
    public ArrayList<zenbeFenSensor> sensors(int idCampaing, String type) {
        ArrayList<zenbeFenSensor> sensors = new ArrayList<>();
        zenbeFenSensor aux;
        String data;
        String dbInfo;
        String dbData;
        String uuid;
        String major;
        String minor;
        int id;

        // campaign_sensor only adds id_campaign and id_sensor, so SELECT * has no name clash with
        // the sensor columns id, info, data and type read below.
        String selectQuery = "SELECT * FROM " + TABLE_SENSOR
                + " LEFT JOIN " + TABLE_CAMPAIGN_SENSOR + " ON "
                + TABLE_CAMPAIGN_SENSOR + "." + KEY_SENSOR + " = "
                + TABLE_SENSOR + "." + KEY_ID + " WHERE "
                + KEY_TYPE + " = '" + type + "' AND "
                + TABLE_CAMPAIGN_SENSOR + "." + KEY_ID_CAMPAIGN
                + " = '" + idCampaing + "';";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                dbInfo = c.getString(c.getColumnIndex(KEY_INFO));
                dbData = c.getString(c.getColumnIndex(KEY_DATA));
                id = c.getInt(c.getColumnIndex(KEY_ID));
                type = c.getString(c.getColumnIndex(KEY_TYPE));
                if (type.equals("beacon")) {
                    data = dbInfo;
                    String[] split = data.split("\\|");
                    uuid = split[0];
                    major = split[1];
                    minor = split[2];
                    int major2uint = Integer.parseInt(major);
                    int minor2uint = Integer.parseInt(minor);
                    aux = new zenbeFenSensor(id, uuid, major2uint, minor2uint, dbData);
                    sensors.add(aux);
                } else {
                    aux = new zenbeFenSensor(id, dbData);
                    sensors.add(aux);
                }
            } while (c.moveToNext());
        }

        return sensors;
    }

    /**
     * Collects the experiences of every campaign linked to idSensor by joining experience to
     * campaign_experience and that to campaign_sensor. Only typeContent 2, 3 and 5 produce objects
     * (Video, Image and Custom); other types are skipped silently and rows with missing keys are
     * logged and skipped. An experience shared by two campaigns on the same sensor appears twice.
     */
    public ArrayList<zenbeFenExperiences> experiences(int idSensor) {
        ArrayList<zenbeFenExperiences> experiences = new ArrayList<>();

        // Selecting only experience.* keeps the joined tables' columns out of the result, so data
        // below is the experience's stored JSON.
        String selectQuery = "SELECT  " + TABLE_EXPERIENCE + ".* FROM " + TABLE_EXPERIENCE
                + " LEFT JOIN " + TABLE_CAMPAIGN_EXPERIENCE + " ON "
                + TABLE_CAMPAIGN_EXPERIENCE + "." + KEY_ID_EXPERIENCE + " = "
                + TABLE_EXPERIENCE + "." + KEY_ID
                + " LEFT JOIN " + TABLE_CAMPAIGN_SENSOR + " ON "
                + TABLE_CAMPAIGN_SENSOR + "." + KEY_ID_CAMPAIGN + " = "
                + TABLE_CAMPAIGN_EXPERIENCE + "." + KEY_ID_CAMPAIGN
                + " WHERE " + TABLE_CAMPAIGN_SENSOR + "." + KEY_SENSOR
                + " = " + idSensor + ";";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                String data = c.getString(c.getColumnIndex(KEY_DATA));
                try {
                    JSONObject json = new JSONObject(data);
                    int idContent = json.getInt("idContent");
                    String descriptionContent = json.getString("descriptionContent");
                    String nameContent = json.getString("nameContent");
                    // getInt accepts typeContent stored as a number or as numeric text; each
                    // branch reads its fields from the first element of the info array.
                    if (json.getInt("typeContent") == 2) {
                        String videoUrl = json.getJSONArray("info").getJSONObject(0).getString("urlVideo");
                        zenbeFenExperiences exp = new zenbeFenExperienceVideo(idContent, descriptionContent, nameContent, videoUrl);
                        experiences.add(exp);
                    } else if (json.getInt("typeContent") == 3) {
                        String imgFile = json.getJSONArray("info").getJSONObject(0).getString("imgFile");
                        String interaction = json.getJSONArray("info").getJSONObject(0).getString("interaction");
                        zenbeFenExperiences exp = new zenbeFenExperienceImage(idContent, descriptionContent, nameContent, imgFile, interaction);
                        experiences.add(exp);
                    } else if (json.getInt("typeContent") == 5) {
                        String customText = json.getJSONArray("info").getJSONObject(0).getString("customText");
                        zenbeFenExperiences exp = new zenbeFenExperienceCustom(idContent, descriptionContent, nameContent, customText);
                        experiences.add(exp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    zenbeFen.log(e.toString(), zenbeFenLevels.ERROR);
                }
            } while (c.moveToNext());
        }
        return experiences;
    }

    /**
     * Records one event for a campaign and sensor in campaign_stats, stamped with the current GMT
     * time as "yyyy-MM-dd HH:mm:ss" and marked undispatched. That fixed, zero-padded format is
     * what lets period compare dates as text, and getPending returns the row until markPending
     * flags it.
     */
    public void convert(int idCampaign, int idSensor, String type) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String formattedDate = df.format(c.getTime());

        values.put(KEY_ID_CAMPAIGN, idCampaign);
        values.put(KEY_DATE, formattedDate);
        values.put(KEY_TYPE, type);
        values.put(KEY_SENSOR, idSensor);
        values.put(KEY_DISPATCHED, 0);

        db.insert(TABLE_CAMPAIGN_STATS, null, values);
    }

    /**
     * Finds campaigns linked to idSensor whose event equals the given event or is "time", one row
     * per campaign through GROUP BY, with user_count counting their campaign_stats rows (not read
     * here). Each row's JSON becomes a zenbeFenCampaign, and only those whose canTrigger returns
     * true are returned.
     */
    public ArrayList<zenbeFenCampaign> campaigns(int idSensor, String event) {
        ArrayList<zenbeFenCampaign> campaigns = new ArrayList<>();

        // Both joins are LEFT JOINs, but the WHERE on campaign_sensor.id_sensor removes campaigns
        // with no link to this sensor.
        String selectQuery = "SELECT " + TABLE_CAMPAIGN + ".*, COUNT(" + TABLE_CAMPAIGN_STATS
                + "." + KEY_ID_CAMPAIGN + ") AS user_count FROM "
                + TABLE_CAMPAIGN + " LEFT JOIN " + TABLE_CAMPAIGN_SENSOR + " ON "
                + TABLE_CAMPAIGN_SENSOR + "." + KEY_ID_CAMPAIGN + " = "
                + TABLE_CAMPAIGN + "." + KEY_ID + " LEFT JOIN " + TABLE_CAMPAIGN_STATS
                + " ON " + TABLE_CAMPAIGN_STATS + "." + KEY_ID_CAMPAIGN + " = "
                + TABLE_CAMPAIGN + "." + KEY_ID + " WHERE "
                + TABLE_CAMPAIGN_SENSOR + "." + KEY_SENSOR + " = "
                + idSensor + " AND (" + TABLE_CAMPAIGN + "." + KEY_EVENT
                + " = '" + event + "' OR " + TABLE_CAMPAIGN + "." + KEY_EVENT
                + " = 'time') GROUP BY " + TABLE_CAMPAIGN + "." + KEY_ID + ";";

        Log.e("Select query", selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                String data = c.getString(c.getColumnIndex(KEY_DATA));

                Log.e("INFO CAMP", c.getInt(c.getColumnIndex(KEY_ID)) + "");

                try {
                    JSONObject json = new JSONObject(data);
                    // idCampaing is read from the stored JSON, which BatchAsyncTask also used for
                    // the id column; a JSON lacking any of these keys, including the "sound" key
                    // campaign2sql adds only when soundNotification was present, is logged and
                    // skipped.
                    int idCampaing = json.getInt("idCampaing");
                    String notificationText = json.getString("notificationText");
                    String trigger = json.getString("notificationText");
                    String sound = json.getString("sound");
                    zenbeFenCampaign campaign = new zenbeFenCampaign(idCampaing, notificationText,
                            trigger, sound, json, mcontext);

                    if (campaign.canTrigger()) campaigns.add(campaign);
                } catch (JSONException e) {
                    e.printStackTrace();
                    zenbeFen.log(e.toString(), zenbeFenLevels.ERROR);
                }
            } while (c.moveToNext());
        }
        return campaigns;
    }

    /**
     * Counts campaign_stats rows for idCampaign with start <= date <= end, both ends inclusive.
     * Dates are compared as text, so start and end must follow convert's GMT "yyyy-MM-dd HH:mm:ss"
     * pattern; an end given as a bare day without the time part sorts before every timestamp of
     * that day and excludes them.
     */
    public int period(int idCampaign, String start, String end) {
        String selectQuery = "SELECT COUNT(" + KEY_ID_CAMPAIGN + ") AS user_count FROM " + TABLE_CAMPAIGN_STATS
                + " WHERE " + KEY_ID_CAMPAIGN
                + " = " + idCampaign + " AND " + KEY_DATE + " >= '" + start + "' AND "
                + KEY_DATE + " <= '" + end + "';";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                int count = c.getInt(c.getColumnIndex("user_count"));
                Log.e("user_count", count + "");

                return count;
            } else return 0;
        } catch (Exception ex) {
            zenbeFen.log(ex.toString(), zenbeFenLevels.ERROR);
            return 0;
        }
    }

    /**
     * Records a sensor entering or leaving range and decides whether to report it. The previous
     * in_range flag is read (a first visit creates a sensor_seen row with in_range 0 and seen 0),
     * then the row gets the current epoch second and in_range 1 for isEnter or 0 otherwise. With
     * sendInRange, an event that repeats the previous state returns null: previous 1 and isEnter
     * true gives null, previous 0 and isEnter true returns the sensor. A missing sensor or any
     * exception also returns null.
     */
    public zenbeFenSensor sensor(int sensorId, boolean isEnter, boolean sendInRange) {

        String selectQuery = "SELECT * FROM " + TABLE_SENSOR + " WHERE " + KEY_ID + " = '" + sensorId + "';";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        try {

            if (c.moveToFirst()) {
                int inRange = 0;

                // Seconds since the epoch, cast to int; it is stored as text in the seen column.
                int seen = (int) timeInterval1970();
                int id = c.getInt(c.getColumnIndex(KEY_ID));

                String selectSensorSeenQuery =
                        "SELECT * FROM " + TABLE_SENSOR_SEEN + " WHERE " + KEY_SENSOR + " = '" + id + "';";

                Cursor cursorSS = db.rawQuery(selectSensorSeenQuery, null);

                if (cursorSS.getCount() == 0) {
                    ContentValues values = new ContentValues();
                    values.put(KEY_SENSOR, id);
                    values.put(KEY_IN_RANGE, inRange);
                    values.put(KEY_SEEN, 0);

                    db.insert(TABLE_SENSOR_SEEN, null, values);
                } else {
                    cursorSS.moveToFirst();
                    inRange = cursorSS.getInt(cursorSS.getColumnIndex(KEY_IN_RANGE));
                }

                // The update runs before the comparison below, so even a repeated event refreshes
                // the seen time.
                String q = isEnter ?
                        "UPDATE " + TABLE_SENSOR_SEEN + " SET " + KEY_SEEN + " = '" + seen + "', " + KEY_IN_RANGE + " = 1 WHERE " + KEY_SENSOR + " = '" + id + "';"
                        : "UPDATE " + TABLE_SENSOR_SEEN + " SET " + KEY_SEEN + " = '" + seen + "', " + KEY_IN_RANGE + " = 0 WHERE " + KEY_SENSOR + " = '" + id + "';";

                db.execSQL(q);

                boolean newValue = isEnter;
                if ((newValue == (inRange == 1)) && sendInRange) { // mismo valor
                    Log.e("FAIL", "Null 1");
                    return null;
                }

                // Parsing expects beacon info; a sensor whose info is empty, such as a geofence,
                // makes split[1] throw, and the catch returns null after sensor_seen has already
                // been updated.
                String info = c.getString(c.getColumnIndex(KEY_INFO));
                String data = c.getString(c.getColumnIndex(KEY_DATA));
                String[] split = info.split("\\|");
                String uuid = split[0];
                int major = Integer.parseInt(split[1]);
                int minor = Integer.parseInt(split[2]);

                return new zenbeFenSensor(id, uuid, major, minor, data);
            } else {
                Log.e("FAIL", "Null 2");
                return null;
            }
        } catch (Exception ex) {
            zenbeFen.log(ex.toString(), zenbeFenLevels.ERROR);
            return null;
        }
    }

    /**
     * Returns the applications linked to campaign id, each rebuilt from its stored JSON; a row
     * lacking any of the six keys read below is logged and left out.
     */
    public ArrayList<zenbeFenApplications> applications(int id) {
        ArrayList<zenbeFenApplications> applications = new ArrayList<zenbeFenApplications>();
        String selectQuery =
                "SELECT * FROM " + TABLE_APPLICATION + " LEFT JOIN "
                + TABLE_CAMPAIGN_APPLICATION + " ON " + TABLE_CAMPAIGN_APPLICATION
                + "." + KEY_ID_APPLICATION + " = " + TABLE_APPLICATION + "."
                + KEY_ID + " WHERE " + TABLE_CAMPAIGN_APPLICATION
                + "." + KEY_ID_CAMPAIGN + " = '" + id + "' ORDER BY weight ASC;";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                String data = c.getString(c.getColumnIndex(KEY_DATA));
                JSONObject json = null;
                try {
                    json = new JSONObject(data);
                    int idApp = json.getInt("idApp");
                    String nameApp = json.getString("nameApp");
                    String bundleApp = json.getString("bundleApp");
                    String scheme = json.getString("scheme");
                    String platformApp = json.getString("platformApp");
                    String asignedInCampaing = json.getString("asignedInCampaing");
                    applications.add(
                            new zenbeFenApplications(idApp, nameApp, bundleApp, scheme, platformApp, asignedInCampaing)
                    );
                } catch (JSONException e) {
                    Log.e("Application error", e.toString());
                    e.printStackTrace();
                    zenbeFen.log(e.toString(), zenbeFenLevels.ERROR);
                }
            } while (c.moveToNext());
        }

        return applications;
    }

    /**
     * Stores a user property. A null or empty value first deletes rows whose property matches
     * parameter under LIKE (case-insensitive for ASCII, with % and _ acting as wildcards); the
     * select then finds no row, so the insert branch writes the property with that null or empty
     * value. A non-empty value updates an existing row or inserts a new one.
     */
    public void segmented(String parameter, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.e("value", "" + value);
        if (value == null || value.equals("")) {
            String selection = KEY_PROPERTY + " LIKE ?";
            String[] selectionArgs = {parameter};
            db.delete(TABLE_SEGMENTATION_VALUES, selection, selectionArgs);
            Log.e("DELETED", KEY_PROPERTY + " LIKE ?");
        }

        String selectQuery =
                "SELECT * FROM " + TABLE_SEGMENTATION_VALUES + " WHERE "
                        + KEY_PROPERTY + " = ?;";

        Cursor c = db.rawQuery(selectQuery, new String[]{parameter});

        Log.e("selectQuery", selectQuery);

        if (c.moveToFirst()) {
            selectQuery = "UPDATE " + TABLE_SEGMENTATION_VALUES + " SET " +
                    KEY_VALUE + " = ? WHERE " + KEY_PROPERTY + " = ?;";

            Log.e("UPDATED", selectQuery);

            // The UPDATE is issued through rawQuery; the logged value is read from cursor c, the
            // row as it was selected before this statement.
            Cursor updated = db.rawQuery(selectQuery, new String[]{value, parameter});
            if (updated.moveToFirst()) {
                String data = c.getString(c.getColumnIndex(KEY_VALUE));
                Log.e("UPDATE OK", data);
            }
        } else {
            Log.e("INSET", "" + value);
            ContentValues values = new ContentValues();
            values.put(KEY_PROPERTY, parameter);
            values.put(KEY_VALUE, value);

            db.insert(TABLE_SEGMENTATION_VALUES, null, values);
        }
    }

    /**
     * Returns the stored value of a property, or null when none exists; with several rows for one
     * property, the first row the query returns wins.
     */
    public String segmented(String parameter) {
        String selectQuery = "SELECT " + KEY_VALUE + " FROM " + TABLE_SEGMENTATION_VALUES + " WHERE "
                + KEY_PROPERTY + " = ?;";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{parameter});

        if (c.moveToFirst()) {
            String data = c.getString(c.getColumnIndex(KEY_VALUE));
            Log.e("SEGMENTED VALUE", "" + data);
            return data;
        }

        return null;
    }

    /**
     * Rebuilds the segmentation rules stored for campaign id from their JSON; a rule missing
     * conditional, parameter or value is dropped without logging.
     */
    public ArrayList<zenbeFenSegmentation> segmentations(int id) {
        ArrayList<zenbeFenSegmentation> segmentations = new ArrayList<zenbeFenSegmentation>();
        String selectQuery =
                "SELECT * FROM " + TABLE_SEGMENTATION + " WHERE "
                        + KEY_ID_CAMPAIGN + " = " + id + ";";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                String data = c.getString(c.getColumnIndex(KEY_DATA));
                JSONObject json = null;
                try {
                    json = new JSONObject(data);

                    String conditional = json.getString("conditional");
                    String parameter = json.getString("parameter");
                    String value = json.getString("value");

                    zenbeFenSegmentation segmentation =
                            new zenbeFenSegmentation(conditional, parameter, value);
                    segmentations.add(segmentation);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }

        return segmentations;
    }

    /**
     * Checks one rule against the stored user property and returns the inverse of the match: false
     * when the user satisfies the rule, true otherwise. A missing conditional or parameter, no
     * stored property, or an exception such as a non-numeric operand in an ordering test all
     * return true, while an unrecognised conditional leaves the match true and returns false.
     */
    public boolean validate(zenbeFenSegmentation segmentation) {
        SQLiteDatabase db = this.getWritableDatabase();
        String conditional = segmentation.get_conditional();
        if (conditional == null || conditional.isEmpty()) return true;
        String parameter = segmentation.get_parameter();
        if (parameter == null || parameter.isEmpty()) return true;
        String selectQueryString = "SELECT * FROM " + TABLE_SEGMENTATION_VALUES +
                " WHERE " + KEY_PROPERTY + " = ?;";
        Cursor cursor = db.rawQuery(selectQueryString, new String[]{parameter});
        if (cursor.moveToFirst()) {
            try {
                Boolean shouldNotify = true;
                String value = segmentation.get_value();
                String userProperty = cursor.getString(cursor.getColumnIndex(KEY_VALUE));
                switch (conditional) {
                    case "=":
                        shouldNotify = value.equals(userProperty);
                        break;
                    case "!=":
                        shouldNotify = !value.equals(userProperty);
                        break;
                    case ">":
                        // The ordering operators parse both sides as integers; for example a
                        // stored "30" against rule ">" with value "18" gives 30 > 18, a match, so
                        // validate returns false.
                        shouldNotify = Integer.valueOf(userProperty) > Integer.valueOf(value);
                        break;
                    case ">=":
                        shouldNotify = Integer.valueOf(userProperty) >= Integer.valueOf(value);
                        break;
                    case "<":
                        shouldNotify = Integer.valueOf(userProperty) < Integer.valueOf(value);
                        break;
                    case "<=":
                        shouldNotify = Integer.valueOf(userProperty) <= Integer.valueOf(value);
                        break;
                    // % tests whether the rule value contains the user's value, not the reverse:
                    // rule value "a,b,c" and user value "b" match, and !% is the negation.
                    case "%":
                        shouldNotify = value.contains(userProperty);
                        break;
                    case "!%":
                        shouldNotify = !value.contains(userProperty);
                        break;
                }
                zenbeFen.log("USER SEGMENTATION: " + parameter + " -> " + userProperty + " " + conditional + " " + value,
                        shouldNotify ? zenbeFenLevels.CAMPAIGN : zenbeFenLevels.ERROR);
                return !shouldNotify;
            } catch (Exception ex) {
                Log.e("SEGMENTATION ERROR", ex.toString());
                return true;
            }
        }
        return true;
    }

    /**
     * Collects the undispatched campaign_stats rows for idCampaign as JSON objects with the keys
     * campaing, sensor_id, date and type, all as text. Every undispatched row is read and filtered
     * here; for example rows for campaigns 4, 7 and 4 with idCampaign 4 yield two items.
     */
    public JSONArray getPending(int idCampaign) {
        Log.e("ID HIT", idCampaign + "");
        JSONArray pending = new JSONArray();

        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_CAMPAIGN_STATS
                + " WHERE " + KEY_DISPATCHED + " = 0;";

        Log.e("ID HIT", "" + selectQuery);

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                String id = c.getString(c.getColumnIndex(KEY_ID_CAMPAIGN));
                String date = c.getString(c.getColumnIndex(KEY_DATE));
                String type = c.getString(c.getColumnIndex(KEY_TYPE));
                String sensor = c.getString(c.getColumnIndex(KEY_SENSOR));

                try {
                    JSONObject item = new JSONObject();
                    item.put("campaing", id);
                    item.put("sensor_id", sensor);
                    item.put("date", date);
                    item.put("type", type);

                    if (idCampaign == Integer.parseInt(id)) pending.put(item);
                } catch (JSONException e) {
                    Log.e("ERROR getPending", e.toString());
                    e.printStackTrace();
                }

            } while (c.moveToNext());
        }

        return pending;
    }

    /**
     * Returns the number of earlier calls for this campaign: the first call inserts a row with 0
     * and returns 0, and each later call adds one to the stored count and returns the new value,
     * so a stored 3 becomes 4 and 4 is returned.
     */
    public int count(int idCampaign) {
        JSONArray campaigns = new JSONArray();

        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_CAMPAIGN_COUNT + " WHERE "
                + KEY_ID_CAMPAIGN + " = '" + idCampaign + "';";

        Cursor c = db.rawQuery(selectQuery, null);
        int count = 0;

        if (!c.moveToFirst()) {

            ContentValues values = new ContentValues();
            values.put(KEY_ID_CAMPAIGN, idCampaign);
            values.put(KEY_COUNT, count);

            db.insert(TABLE_CAMPAIGN_COUNT, null, values);
            return count;
        } else if (c.moveToFirst()) {

            count = c.getInt(c.getColumnIndex(KEY_COUNT));
            String q = "UPDATE " + TABLE_CAMPAIGN_COUNT + " SET " +
                    KEY_COUNT + " = " + KEY_COUNT + " + 1"
                    + " WHERE " + KEY_ID_CAMPAIGN + " = '" + idCampaign + "';";

            db.execSQL(q);

            // The value read before the UPDATE plus one equals what the UPDATE stored.
            return count + 1;
        }
        return 0;
    }

    /**
     * Returns all stored user properties as one JSON object; a property stored more than once
     * keeps the value of the last row read.
     */
    public JSONObject getSegmentation() {

        JSONObject properties = new JSONObject();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_SEGMENTATION_VALUES + ";";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                String property = c.getString(c.getColumnIndex(KEY_PROPERTY));
                String value = c.getString(c.getColumnIndex(KEY_VALUE));
                try {
                    properties.put(property, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }
        return properties;
    }

    /**
     * Issues an UPDATE that sets dispatched to 1 on every campaign_stats row, with no campaign
     * filter; the result reports whether the cursor returned by rawQuery has a first row.
     */
    public boolean markPending() {

        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "UPDATE " + TABLE_CAMPAIGN_STATS + " SET "
                + KEY_DISPATCHED + " = 1"
                + ";";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) return true;
        return false;
    }

    /**
     * Returns the first experience linked to idCampaign whose type is one of "1" to "9", built
     * from the first element of its info array; rows with another type or a missing key are passed
     * over, and null is returned when none qualifies. Types "1" and "5" both give an Html
     * experience from htmlFile, and "7" and "8" read no JSON fields.
     */
    public zenbeFenExperiences experience(int idCampaign) {
        String selectQuery =
                "SELECT  " + TABLE_EXPERIENCE + ".* FROM " + TABLE_EXPERIENCE
                        + " LEFT JOIN " + TABLE_CAMPAIGN_EXPERIENCE + " ON "
                        + TABLE_EXPERIENCE + "." + KEY_ID + " = "
                        + TABLE_CAMPAIGN_EXPERIENCE + "." + KEY_ID_EXPERIENCE
                        + " WHERE " + TABLE_CAMPAIGN_EXPERIENCE + "." + KEY_ID_CAMPAIGN
                        + " = " + idCampaign + ";";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                String data = c.getString(c.getColumnIndex(KEY_DATA));
                // type is the typeContent text written by experience2sql, which is why the cases
                // below are strings.
                String type = c.getString(c.getColumnIndex(KEY_TYPE));
                try {
                    JSONObject json = new JSONObject(data);
                    int idContent = json.getInt("idContent");
                    String nameContent = json.getString("nameContent");
                    switch (type) {
                        case "1":
                            String htmlFile = json.getJSONArray("info").getJSONObject(0).getString("htmlFile");

                            return new zenbeFenExperienceHtml(idContent, htmlFile);
                        case "2":
                            String videoUrl = json.getJSONArray("info").getJSONObject(0).getString("urlVideo");
                            String autoPlay = json.getJSONArray("info").getJSONObject(0).getString("autoPlay");

                            return new zenbeFenExperienceVideo(idContent, nameContent, nameContent, videoUrl);
                        case "3":
                            String imgFile = json.getJSONArray("info").getJSONObject(0).getString("imgFile");
                            String interaction = json.getJSONArray("info").getJSONObject(0).getString("interaction");

                            return new zenbeFenExperienceImage(idContent, nameContent, nameContent, imgFile, interaction);
                        case "4":
                            String urlPage = json.getJSONArray("info").getJSONObject(0).getString("urlPage");

                            return new zenbeFenExperienceUrl(idContent, urlPage);
                        case "5":
                            String html = json.getJSONArray("info").getJSONObject(0).getString("htmlFile");

                            return new zenbeFenExperienceHtml(idContent, html);
                        case "6":
                            String titleEmail = json.getJSONArray("info").getJSONObject(0).getString("titleEmail");
                            return new zenbeFenExperienceEmail(idContent, titleEmail);
                        case "7":
                            return new zenbeFenExperienceSMS();
                        case "8":
                            return new zenbeFenExperienceSilent();
                        case "9":
                            String textAlert = json.getJSONArray("info").getJSONObject(0).getString("textAlert");
                            String recognitionTag = json.getJSONArray("info").getJSONObject(0).getString("interaction");
                            return new zenbeFenExperienceAlert(idContent, textAlert, recognitionTag);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    zenbeFen.log(e.toString(), zenbeFenLevels.ERROR);
                }
            } while (c.moveToNext());
        }
        return null;
    }

    /**
     * Returns the stored JSON of every campaign, without the arrays campaign2sql removed; rows
     * whose data does not parse are skipped.
     */
    public JSONArray campaigns() {
        JSONArray campaigns = new JSONArray();

        String selectQuery = "SELECT " + TABLE_CAMPAIGN
                + ".* FROM " + TABLE_CAMPAIGN;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                String data = c.getString(c.getColumnIndex(KEY_DATA));
                try {
                    JSONObject campaign = new JSONObject(data);
                    campaigns.put(campaign);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }
        return campaigns;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Opens the helper's database file a second time, read-only, and reports whether that open
     * succeeded; getReadableDatabase runs first and creates the file if needed, so the path exists
     * when it is checked.
     */
    private boolean checkDataBase() {
        String myPath = this.getReadableDatabase().getPath();
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
            checkDB.close();
        } catch (SQLiteException e) {
            zenbeFen.log(e.toString(), zenbeFenLevels.ERROR);
        }
        return checkDB != null;
    }

    /**
     * Seconds since the Unix epoch: the cleared GMT calendar set to the epoch has time 0 ms, so
     * the result is currentTimeMillis divided by 1000 and truncated, for example 5999 ms gives 5.
     */
    private long timeInterval1970() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.clear();
        calendar.set(1970, Calendar.JANUARY, 1);
        return (System.currentTimeMillis() - calendar.getTimeInMillis()) / 1000;
    }

    /**
     * Writes each campaign in the list, then its applications, sensors, experiences and
     * segmentation rules in that order, all through insert. A JSONException ends the whole run, so
     * campaigns earlier in the list stay stored and later ones are not written; afterwards
     * onPostExecute starts a new scanner on the main thread.
     */
    private class BatchAsyncTask extends AsyncTask<ArrayList<JSONObject>, Void, Void> {

        @Override
        protected Void doInBackground(ArrayList<JSONObject>... bathTask) {
            try {
                ArrayList<JSONObject> tasks = bathTask[0];
                for (int i = 0; i < tasks.size(); i++) {
                    JSONObject campaign = tasks.get(i);
                    // The four arrays are taken before insert because campaign2sql removes
                    // applications, sensors and contentInfo from this same object. sensors may be
                    // absent, since optJSONArray gives null and the loop below checks for it; the
                    // other three arrays and idCampaing are required.
                    JSONArray sensors = campaign.optJSONArray("sensors");
                    JSONArray apps = campaign.getJSONArray("applications");
                    JSONArray contentInfos = campaign.getJSONArray("contentInfo");
                    JSONArray segmenatations = campaign.getJSONArray("segmentationUsers");
                    final int idCampaign = campaign.getInt("idCampaing");
                    // The campaign row is written before its parts, which only carry idCampaign
                    // and never look the campaign row up.
                    insert(campaign, idCampaign, TYPE_CAMPAIGN);

                    for (int j = 0; j < apps.length(); j++) {
                        Log.e("LOOP applications--> ", j + "");
                        Log.e("LOOP applications--> ", apps.getJSONObject(j).toString());
                        JSONObject application = apps.getJSONObject(j);
                        insert(application, idCampaign, TYPE_APPLICATION);
                    }

                    for (int a = 0; sensors != null && a < sensors.length(); a++) {
                        JSONObject sensor = sensors.getJSONObject(a);
                        insert(sensor, idCampaign, TYPE_SENSOR);
                    }

                    for (int l = 0; l < contentInfos.length(); l++) {
                        JSONObject experience = contentInfos.getJSONObject(l);
                        insert(experience, idCampaign, TYPE_EXPERIENCE);
                    }

                    for (int k = 0; k < segmenatations.length(); k++) {
                        JSONObject segment = segmenatations.getJSONObject(k);
                        insert(segment, idCampaign, TYPE_SEGMENTATION);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("ERROR JSON", e.toString());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            zenbeFen.log("Terminó el hilo", "");
            // Every finished batch builds and starts a new scanner and replaces the reference held
            // in scan.
            scan = new zenbeFenScanner(mcontext);
            scan.start();
        }
    }
}
