/*
 * Acts as a static entry point that holds process-wide state: the context, the event listener, the
 * notification icon id and the database. Other classes read this state directly. Callers set the
 * API key, listener and context with initialize, or the context and icon with initializeService,
 * which also starts the scanner service. They then call start to open the database and connect the
 * bridge. Also provides event logging to the listener, Bluetooth and permission prompts, a
 * persisted per-install id, a persisted notification counter and device-name formatting. Calls
 * that read mcontext or dataBase fail until the matching setup call has run.
 */
package mx.zenbefen.zenbefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;
import java.util.Timer;
import java.util.UUID;

import mx.zenbefen.zenbefen.model.zenbeFenLevels;

/**
 * <p/>
 * Library controler
 * Engine for experiences
 */

public class zenbeFen {

    /**
     * The same string serves as both the preferences file name and the key inside it.
     */
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

    private static String TAG = "zenbeFen";

    /**
     * Turns off both the logcat output and the listener callbacks together.
     */
    private static boolean LOG_ENABLED = true;

    private static zenbeFen shared;
    private BluetoothAdapter mBluetoothAdapter;
    private static final int REQUEST_ENABLE_BT = 1;

    private static final int X_MOTTI_PERMISSIONS_REQUEST_LOCATION = 1;

    /**
     * Receives every logged message along with its level string.
     */
    public interface zenbeFenListener{
        public void zenbeFenEvent(String message, String level);
    }

    /**
     * Holds whichever context was last passed to initialize or initializeService; services read it
     * directly.
     */
    public static Context mcontext;

    private static Timer scheduledTimer;
    private static zenbeFenDataBase dataBase;
    private static zenbeFenListener listener;
    /**
     * Small-icon resource for geofence notifications; stays 0 until initializeService sets it.
     */
    public static int idResource=0;

    /**
     * In-memory cache, so shared preferences are read only on the first getUniqueID call.
     */
    private static String uniqueID = null;

    public zenbeFen(){}

    public static void sayHello(){
        zenbeFen.log("Hello zenbeFen", zenbeFenLevels.ERROR);
    }

    /**
     * Only stores state and starts nothing; it must run before start so the API key and context
     * are set.
     */
    public static void initialize(String mkey, Context context, zenbeFenListener listener){
        zenbeFenConfig.setApiKey(mkey);
        zenbeFen.listener = listener;
        zenbeFen.mcontext = context;

    }

    //Inicializa el Service de escaneo de zenbeFen
    public static void initializeService(Context context, int idResourceNotification){
        zenbeFen.mcontext = context;
        zenbeFen.idResource=idResourceNotification;

        // From Android O, a plain startService from the background throws IllegalStateException,
        // hence the split.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {

            // The application context is used so the started service is not tied to the caller's
            // lifetime.
            zenbeFen.mcontext.getApplicationContext().startService(new Intent(zenbeFen.mcontext, zenbeFenScanner.class));

        } else {

            // The scanner calls startForeground in onCreate, as a foreground start requires.
            zenbeFen.mcontext.getApplicationContext().startForegroundService(new Intent(zenbeFen.mcontext, zenbeFenScanner.class));

        }
    }

    /**
     * Although an instance method, it replaces the static listener shared by every caller.
     */
    public void setListener(zenbeFenListener listener){
        zenbeFen.listener = listener;
    }

    public static void start(){
        // A missing API key is only logged; start still goes on to open the database and connect.
        if(zenbeFenConfig.getApiKey() == null ){
            zenbeFen.log("ERROR: API key isn't defined.", "Error");
        }

        // segmented and other database use need this call first, since dataBase is null until
        // here.
        dataBase = new zenbeFenDataBase(mcontext);
        zenbeFenBridge.connect();
    }

    /**
     * Returns false only when the device lacks BLE or a Bluetooth adapter, after showing an alert
     * that finishes the activity. Otherwise it returns true at once, even though the
     * enable-Bluetooth prompt and the permission requests finish asynchronously.
     */
    public static  boolean requestLocationAlwaysPermission(Activity activity){

        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            showAlert(activity,R.string.ble_not_supported);
            return false;
        }
        zenbeFen.log("Initialize bluetooth service", zenbeFenLevels.SYSTEM);
        final BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            zenbeFen.log("Bluetooth not supported.",zenbeFenLevels.ERROR);
            showAlert(activity,R.string.error_bluetooth_not_supported);
            return false;
        }

        if(!bluetoothAdapter.isEnabled()){
            zenbeFen.log("Bluetooth is disable",zenbeFenLevels.SYSTEM);
            if(!bluetoothAdapter.isEnabled()) {
                zenbeFen.log("Action request Bluetooth",zenbeFenLevels.SYSTEM);
                Intent enableBleIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The user's answer arrives in the activity's onActivityResult with request code
                // 1.
                activity.startActivityForResult(enableBleIntent, REQUEST_ENABLE_BT);
            }
        }

        // Runtime permission checks apply only from Android M; earlier versions grant them at
        // install.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            zenbeFenRequesPermissions.getInstance(activity).permissionsCheck();
            return true;
        }
        return true;
    }

    public static void showAlert( final Activity activity, int message) {

        AlertDialog alert = new AlertDialog.Builder(activity).create();
        alert.setTitle( R.string.app_name );
        alert.setMessage( activity.getString( message ) );

        // Pressing OK dismisses the dialog and also finishes the activity that showed it.
        alert.setButton( AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        alert.show();
    }

    /**
     * Always writes to logcat at error level whatever the type; the type only reaches the
     * listener.
     */
    public static void log(String message, String type ){

        if( LOG_ENABLED ){
            Log.e( TAG, message );
            if( listener != null )
                listener.zenbeFenEvent(message, type);
        }
    }

    public static void segmented(String keyword, String value ){
        dataBase.segmented(keyword, value);
    }

    public static String segmented(String keyword ){
        return dataBase.segmented(keyword);
    }


    /**
     * Synchronized so concurrent first calls cannot generate two different ids. The id is written
     * with commit and is reused until the app's data is cleared.
     */
    public static synchronized String getUniqueID()
    {
        if (uniqueID == null)
        {
            SharedPreferences sharedPrefs =mcontext.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null)
            {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                editor.commit();
            }
        }
        return uniqueID;
    }


    /** Returns the consumer friendly device name */
    public static String getDeviceName() {
        // The prefix test is case-sensitive: manufacturer "samsung" with model "SM-G930F" gives
        // "Samsung SM-G930F".
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases the first letter after each whitespace run, e.g. "lg g6" becomes "Lg G6". Null or
     * empty input is returned unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        final char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        final StringBuilder phrase = new StringBuilder();
        for (final char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    public static void setCounNotification(Context context, int count){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = settings.edit();
        // commit writes synchronously, so getCount sees the new value immediately afterwards.
        edit.putInt("api_count", count);
        edit.commit();
    }

    public static int getCount(Context context){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, ?> allEntries = pref.getAll();
        // A missing key gives 0; a value stored under this key with another type would throw
        // ClassCastException at this cast.
        Integer count = (Integer)allEntries.get("api_count");
        return count==null ? 0 : count.intValue();
    }

    public static void registerForRemoteNotifications() {
    }

    public  static void requestNotificationPermission() {
    }




}
