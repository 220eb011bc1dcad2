/*
 * Binds an AltBeacon BeaconManager and, once the library reports the connection, registers beacon
 * regions and geofences from the database. Ranging callbacks map a region back to its sensor id
 * with getId and call trigger, which logs an activity conversion and passes each campaign to
 * message. message either posts a notification through zenbeFenService or opens
 * zenbeFenExperienceActivity through show. Geofence transitions are not handled here; they go to
 * GeofenceTrasitionService through the cached PendingIntent. zenbeFen.mcontext must be set before
 * anything runs, and the static database and singleton are shared by every instance.
 */
package mx.zenbefen.zenbefen;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import mx.zenbefen.zenbefen.experiences.zenbeFenCampaign;
import mx.zenbefen.zenbefen.model.zenbeFenLevels;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that registers one beacon region per stored beacon sensor and geofences for stored
 * geofence sensors, then turns detections into campaign triggers. Instances made through
 * getInstance (which onStartCommand uses) are built with new, so they have no base context of
 * their own; the context and bind overrides below send those calls through zenbeFen.mcontext.
 */
public class zenbeFenScanner extends Service implements BootstrapNotifier,
        BeaconConsumer, MonitorNotifier, RangeNotifier {

    /**
     * Null until scan runs, so onBeaconServiceConnect and scanBeacons depend on scan having been
     * called on the same instance.
     */
    private BeaconManager beaconManager;
    private BackgroundPowerSaver backgroundPowerSaver;
    /**
     * Static, so the static show and every instance share it; only the Context constructor assigns
     * it, so an instance the system creates relies on getInstance having run.
     */
    private static zenbeFenDataBase database;
    private static zenbeFenScanner mInstance;

    /**
     * Created only by the Context constructor and never cleared, so it keeps geofences from
     * earlier scanGeofences calls on the same instance; getGeofencingRequest sends all of it.
     */
    private ArrayList<Geofence> mGeofenceList;
    private GeofencingClient mGeofencingClient;

    Region mRegion;

    protected final String TAG = "zenbeFenScanner";
    protected final String IDENTIFIER = "zenbeFen";

    private PendingIntent mGeofencePendingIntent;

    private RegionBootstrap regionBootstrap;
    private static zenbeFenScanner instance;
    /**
     * Only the key "beacon" is ever written, so this holds at most one id1 value: that of the last
     * beacon that triggered.
     */
    private HashMap<String, String> seenBeacons = new HashMap<>();
    // Restarts the Bluetooth adapter when it is switched off
    private final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);

                // STATE_OFF and STATE_TURNING_OFF both call disable and then enable; the on states
                // and the ERROR default change nothing.
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        BluetoothAdapter.getDefaultAdapter().disable();
                        BluetoothAdapter.getDefaultAdapter().enable();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        BluetoothAdapter.getDefaultAdapter().disable();
                        BluetoothAdapter.getDefaultAdapter().enable();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                }
            }
        }
    };
    /**
     * Used as the channel id in onCreate on Android 8 and later.
     */
    public static String CHANNEL_ID = "";

    /**
     * Android creates a declared service through this public no-arg constructor; it sets no
     * fields, so this instance depends on the static database set through getInstance.
     */
    public zenbeFenScanner(){

    }

    public zenbeFenScanner(Context context)
    {
        database = new zenbeFenDataBase(context);
        mGeofenceList = new ArrayList<Geofence>();
        // The geofencing client is obtained on this instance, whose getApplicationContext is
        // overridden to return zenbeFen.mcontext.
        zenbeFenGeofenceController.getInstance().init(this);
        mGeofencingClient = LocationServices.getGeofencingClient(this);
    }

    /**
     * Lazily built from zenbeFen.mcontext, which must already be set because the constructor opens
     * the database with it.
     */
    public static zenbeFenScanner getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new zenbeFenScanner(zenbeFen.mcontext);
        }
        return mInstance;
    }

    public void start(){
        scan();
    }


    private void scan() {
        beaconManager = BeaconManager.getInstanceForApplication(zenbeFen.mcontext);
        // The layout matches code 0215 at bytes 2-3, reads a 16-byte first identifier at 4-19,
        // two-byte second and third identifiers, power at byte 24 and one data byte at 25; the
        // three identifiers line up with the UUID, major and minor of the regions built in
        // scanBeacons. Every call adds one more parser to the shared manager.
        beaconManager.getBeaconParsers().add(new BeaconParser().
                setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25"));
        backgroundPowerSaver = new BackgroundPowerSaver(zenbeFen.mcontext);
        // 15 * 1000 = 15000 ms pause between scan cycles, the same in background and foreground.
        beaconManager.setBackgroundBetweenScanPeriod(15 * 1000);
        beaconManager.setForegroundBetweenScanPeriod(15 * 1000);
        // Binding is asynchronous: the library calls onBeaconServiceConnect when ready, and it
        // binds through the bindService and getApplicationContext overrides of this consumer.
        beaconManager.bind(this);
    }

    /**
     * Region unique ids take the form "zenbeFen|<sensorId>", for example "zenbeFen|42", which getId
     * parses back in the ranging callback. mRegion ends up holding the last region registered. A
     * RemoteException skips only that sensor.
     */
    private void scanBeacons() {
        zenbeFen.log("SEARCHING FOR BEACONS", zenbeFenLevels.STATUS);
        ArrayList<zenbeFenSensor> beacons = database.sensors(zenbeFenSensorType.beacon);
        for(int i = 0; i < beacons.size(); i++) {
            String UUID = beacons.get(i).get_uuid();
            int major = beacons.get(i).get_major();
            int minor = beacons.get(i).get_minor();
            int sensorId = beacons.get(i).get_id();
            zenbeFen.log( "SEARCH BEACON: " + UUID + " " + beacons.get(i).get_id(), zenbeFenLevels.STATUS);
            try {
                Region region = new Region(IDENTIFIER +
                        "|" + sensorId, Identifier.parse(UUID), Identifier.fromInt(major), Identifier.fromInt(minor));
                mRegion = region;
                // Ranging drives the triggers; monitoring only reaches the three logging callbacks
                // further down.
                beaconManager.startRangingBeaconsInRegion(region);
                beaconManager.startMonitoringBeaconsInRegion(region);
            } catch (RemoteException e) {
                Log.e("REMOTE ERROR REGION", e.toString());
            }
        }
    }

    private void scanGeofences(){
        zenbeFen.log("SEARCHING FOR GEOFENCES", zenbeFenLevels.STATUS);
        Log.e("GEOGNECE", "SEARCHING FOR GEOFENCES");
        // Each row's data must be a JSON object with lat, lng, nameSensor, descriptionSensor,
        // idSensor and an info array whose first element has rad; any missing key throws
        // JSONException and skips only that sensor.
        ArrayList<zenbeFenSensor> sensors = database.sensors(zenbeFenSensorType.geofence);
        ArrayList<zenbeFenCampaign> campaigns = new ArrayList<zenbeFenCampaign>();
        ArrayList<Integer> ids = new ArrayList<>();
        for(int i = 0; i < sensors.size(); i++){
            Log.e("GEOFENCE -->", sensors.get(i).getData());
            Log.e("GEOFENCE -->", sensors.get(i).get_id()+ "");
            try {
                JSONObject geofence = new JSONObject(sensors.get(i).getData());
                Double lat = geofence.getDouble("lat");

                Double lng = geofence.getDouble("lng");
                // For example, an info value of [{"rad":150}] gives a 150-meter circle once passed
                // to setCircularRegion.
                Long rad = geofence.getJSONArray("info").getJSONObject(0).getLong("rad");
                String nameSensor = geofence.getString("nameSensor");
                String description = geofence.getString("descriptionSensor");
                String idSensor = geofence.getString("idSensor");

                Log.e("name Sensor -->", nameSensor);
                Log.e("id Sensor -->", idSensor);
                Log.e("description -->", description);

                float radius = rad;
                // Sensors without a radius get no geofence
                if (radius == 0.0F) {
                    continue;
                }

                // Campaigns are fetched with the ENTER type, yet each campaign's own event type
                // picks the transition below; each campaign becomes its own geofence.
                campaigns = database.campaigns(sensors.get(i).get_id(), zenbeFenConfig.ENTER);
                for (int x = 0; x < campaigns.size(); x++) {
                    Log.e("FOR LOOP", x+ "");

                    zenbeFenCampaign campaign = campaigns.get(x);
                    int trasitionType = 0;

                    // enter maps to GEOFENCE_TRANSITION_ENTER, exit to GEOFENCE_TRANSITION_EXIT,
                    // and any other event type falls back to ENTER.
                    if(campaign.get_eventType() == zenbeFenCampaign.zenbeFenCampaingEventType.enter){
                        trasitionType =  Geofence.GEOFENCE_TRANSITION_ENTER;
                    }else if(campaign.get_eventType() == zenbeFenCampaign.zenbeFenCampaingEventType.exit){
                        trasitionType = Geofence.GEOFENCE_TRANSITION_EXIT;
                    }else{
                        trasitionType = Geofence.GEOFENCE_TRANSITION_ENTER;
                    }
                    // The activity conversion is recorded when the geofence is built, not when a
                    // transition later fires.
                    database.convert(campaign.getId(), sensors.get(i).get_id(), "activity");

                    Double eventInterval = campaign.get_eventInterval();

                    // The request id joins five fields with "|"; for example, name "Store",
                    // description "Front", campaign 12, idSensor "7" and interval 30.0 give
                    // "Store|Front|12|7|30.0".
                    mGeofenceList.add(new Geofence.Builder()
                            // Set the request ID of the geofence. This is a string to identify this
                            // geofence.
                            .setRequestId(nameSensor + "|" + description + "|"+ campaign.getId() + "|" + idSensor + "|" + eventInterval)

                            .setCircularRegion(
                                    lat,
                                    lng,
                                    radius
                            )
                            .setExpirationDuration(Geofence.NEVER_EXPIRE)
                            .setTransitionTypes(trasitionType)
                            .build());
                }
            } catch (JSONException e){
                Log.e("ERROR GEOFENECES", e.toString());
                e.printStackTrace();
            }
        }
        // With no geofences built, nothing is registered and no PendingIntent is created.
        if(mGeofenceList.size() != 0) {
            Log.e("mGeofenceList.size()", mGeofenceList.size()+"");
            // Remove duplicate list geofences
            Set<Geofence> uniqueGeofences = new HashSet<Geofence>();
            uniqueGeofences.addAll(mGeofenceList);
            mGeofenceList.clear();
            mGeofenceList.addAll(uniqueGeofences);
            Log.e("mGeofenceList.size()", mGeofenceList.size()+"");
            startGeocences();
        }
    }

    /**
     * Looks up campaigns for the sensor id and event type; for each one it records an activity
     * conversion and hands it to message, which may block while the foreground check runs.
     */
    public void trigger(int id, String type){

        ArrayList<zenbeFenCampaign> campaigns;
        Log.e("Trigger", "Trigger");
        campaigns = database.campaigns(id, type);
        for(int i = 0; i < campaigns.size(); i++){
            zenbeFenCampaign campaign = campaigns.get(i);
            zenbeFen.log("TRIGGER EXPERIENCE " + campaign.getId(), zenbeFenLevels.NOTIFICATION);
            database.convert(campaign.getId(), id, "activity");
            message(campaign, id);
            // Clearing after every campaign means the put that follows in didRangeBeaconsInRegion
            // leaves only the current beacon in the map; with no campaigns the map is not cleared.
            seenBeacons.clear();
        }
    }

    public void triggerCampaing(final int campaignId){
       // Sensor id 0 is recorded, since no sensor caused this display.
       show(campaignId, 0);
    }

    private static void show(int campaignId, int sensorId){
        zenbeFen.log("Show campaign "+ campaignId, zenbeFenLevels.CAMPAIGN);
        Intent intent = new Intent(zenbeFen.mcontext, zenbeFenExperienceActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("campaignId", campaignId);
        intent.putExtra("sensorId", sensorId);
        // Order: the notification count goes up and the conversion is logged before the activity
        // starts, so both are recorded even when the activity is already showing.
        saveCount();
        database.convert(campaignId, sensorId, "conversion");
        zenbeFen.mcontext.startActivity(intent);
    }

    /**
     * Blocks the calling thread until the foreground check finishes. In the background, the
     * notification is handed to zenbeFenService, whose "sound" extra is the campaign's sound. In the
     * foreground, the campaign opens directly unless the experience activity is already on top, in
     * which case it is dropped.
     */
    public void message(zenbeFenCampaign campaign, int sensorId) {

        Log.e(zenbeFen.mcontext.getPackageName(), "MESSAGE METHOD");

            try{
                Boolean isForeground = new ForegroundCheckTask().execute(zenbeFen.mcontext).get();

                if (!isForeground) {
                    Intent intent = new Intent(zenbeFen.mcontext, zenbeFenService.class);
                    intent.putExtra("campaignId", campaign.getId());
                    intent.putExtra("sound", campaign.getSound());
                    intent.putExtra("message", campaign.getMessage());
                    zenbeFen.mcontext.startService(intent);
                }else{
                    ActivityManager am = (ActivityManager)zenbeFen.mcontext. getSystemService(Context.ACTIVITY_SERVICE);
                    // Only the top task is read; its top activity decides whether a campaign is
                    // already on screen.
                    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                    ComponentName componentInfo = taskInfo.get(0).topActivity;
                    Log.e("Get MEssage", componentInfo.getShortClassName() + "");
                    // This is a substring match on the short class name, so any activity whose
                    // name contains that text also suppresses the campaign.
                    if( componentInfo.getShortClassName().contains("zenbeFenExperienceActivity")){
                        return;
                    }else{
                        show(campaign.getId(), sensorId);
                    }
                }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBeaconServiceConnect() {
        // Notifiers are added before regions start, so the first range and monitor results have a
        // listener.
        beaconManager.addMonitorNotifier(this);
        beaconManager.addRangeNotifier(this);
        scanBeacons();
        scanGeofences();
    }

    @Override
    public Context getApplicationContext() {
        // zenbeFen.mcontext is returned as it is, whether or not it is an application context;
        // getGeofencePendingIntent and the beacon library both rely on it.
        return zenbeFen.mcontext;
    }

    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        zenbeFen.mcontext.unbindService(serviceConnection);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int flags) {
        try {
            return zenbeFen.mcontext.bindService(intent, serviceConnection, flags);
        }catch(Exception error){
            Log.e("ERROR BIND SERVICE", error.toString());
            return false;
        }
    }

    // METHODS OBSERVER BEACONS

    @Override
    public void didEnterRegion(Region region) {
        Log.e(TAG, "I just saw an beacon for the first time!");
    }

    @Override
    public void didExitRegion(Region region) {
        Log.e(TAG, "I no longer see an beacon");
    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {
        Log.e(TAG, "I have just switched from seeing/not seeing beacons: " + state);
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> collection, Region region) {
        if (collection.size() > 0) {
            Log.e(TAG, "The first beacon I see is about "+collection.iterator().next().getDistance()+" meters away.");

        }
        String name = region.getUniqueId();
        // Regions not made by scanBeacons give -1 and are ignored.
        int id = getId(name);
        if(id != -1){
            Iterator<Beacon> iterator = collection.iterator();
            while(iterator.hasNext()){
                Beacon beacon = iterator.next();
                // Trace with beacon A staying in range: first callback, A is not stored, so it
                // triggers and A is stored; second callback finds A, clears the map and stops
                // without triggering; third callback triggers again. So a beacon that stays in
                // range triggers on every second callback. With A and B in one callback and an
                // empty map, both trigger, leaving B stored.
                if(seenBeacons.containsValue(beacon.getId1().toString())){
                    seenBeacons.clear();
                    break;
                }else{
                    trigger(id, zenbeFenConfig.ENTER);
                    seenBeacons.put("beacon", beacon.getId1().toString());
                }
            }
        }
    }

    /**
     * "zenbeFen|42" gives 42. A name without "zenbeFen" or without "|" gives -1, and a non-numeric
     * second field throws NumberFormatException.
     */
    public int getId(String name){
        // contains, not startsWith, so the identifier may appear anywhere in the name.
        if(name.contains(IDENTIFIER) == false){
            return -1;
        }
        String parts [] = name.split("\\|");
        if(parts.length < 2){
            return -1;
        }else{
            return Integer.parseInt(parts[1]);
        }
    }

    // METHODS SERVICE
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "RUNNING");
        // Returning null means clients cannot bind; the service only works through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The receiver is registered on every start command and removed in onDestroy.
        registerReceiver(mBluetoothStateReceiver, filter);

        try{
            Boolean appStatus = new ForegroundCheckTask().execute(zenbeFen.mcontext).get();
            Log.e("APP STATUS", appStatus + "");
            // Scanning starts only when the app is not in the foreground, and it runs on the shared
            // getInstance scanner, not on this service instance, so repeated start commands bind
            // one consumer only once.
            if(!appStatus){
                zenbeFenScanner scanner = zenbeFenScanner.getInstance();
                scanner.scan();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    // Save count notifications
    public static void saveCount(){
        int count;
        // For example, a stored count of 4 becomes 5.
        count = zenbeFen.getCount(zenbeFen.mcontext); // Get todo shared preference
        zenbeFen.setCounNotification(zenbeFen.mcontext, count + 1);
    }

    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // With INITIAL_TRIGGER_ENTER, geofences the device is already inside fire an enter
        // transition as soon as they are added.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(mGeofenceList);
        Log.e("SIZE LIST", mGeofenceList.size() + "");
        return builder.build();
    }

    private PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        // getApplicationContext here returns zenbeFen.mcontext, because of the override above.
        Intent intent = new Intent(getApplicationContext(), GeofenceTrasitionService.class);
        // We use FLAG_UPDATE_CURRENT so that we get the same pending intent back when calling
        // addGeofences() and removeGeofences().
        mGeofencePendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.
                FLAG_UPDATE_CURRENT);
        return mGeofencePendingIntent;
    }

    @SuppressLint("MissingPermission")
    private void startGeocences(){
        Log.e("startGeocences", "startGeocences");
        // addGeofences needs location permission granted at runtime, and the lint check for it is
        // suppressed; both listeners are empty, so the result is ignored.
        mGeofencingClient.addGeofences(getGeofencingRequest(), getGeofencePendingIntent()).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Geofences added
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Failed to add geofences
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver must have been registered by onStartCommand first, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(mBluetoothStateReceiver);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("TEST", "TEST");
        Log.e("SDK", "SDK " + Build.VERSION.SDK_INT +  "VERSION CODE" + Build.VERSION_CODES.O + "");
            // Both branches call startForeground with id 1 so the service becomes a foreground
            // service as soon as it is created; only Android 8 and later need the channel, and on
            // earlier versions the builder's channel id has no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel serviceChannel = new NotificationChannel(
                        CHANNEL_ID,
                        "Channel",
                        NotificationManager.IMPORTANCE_HIGH
                );
                NotificationManager manager = getSystemService(NotificationManager.class);
                manager.createNotificationChannel(serviceChannel);
                Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle("Ejecutando 8 +")
                        .setContentText("Ejecutando Andoid 8 +")
                        .setSmallIcon(R.drawable.ic_notification_icon)
                        .build();
                startForeground(1, notification);
            }else{
                Notification notification = new NotificationCompat.Builder(this, "CHANNEL_ID")
                        .setContentText("Ejecutando Android 8 -")
                        .setSmallIcon(zenbeFen.idResource)
                        .build();
                startForeground(1, notification);
            }
    }

    /**
     * The Context argument is ignored and zenbeFen.mcontext is checked instead. The app counts as
     * foreground only if a process named exactly as the package is at IMPORTANCE_FOREGROUND, and a
     * null process list counts as background.
     */
    static class ForegroundCheckTask extends AsyncTask<Context,Void,Boolean> {

        @Override
        protected Boolean doInBackground(Context... params) {
            return isAppOnForeground(zenbeFen.mcontext);
        }

        private boolean isAppOnForeground(Context context) {

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

            if (appProcesses == null) {
                return false;
            }

            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }

            return false;
        }
    }
}
