/*
 * Drives the zenbeFen SDK inside the app under Robolectric against the zenbefen server that
 * RetasTest starts, and fakes what the platform would deliver. The ActivityManager shadow supplies
 * a task list and process importance. Ranged beacons are delivered by calling the beacon manager's
 * notifiers directly, and geofence entries by building the intent Play services sends. Many tests
 * launch MainActivity so the SDK fetches and stores campaigns, then read results from
 * zenbeFenDataBase's singleton, shadow-recorded intents, notifications and dialogs, and the
 * server's recorded connections, hits and records. The Z6 tests skip the launch and build
 * zenbeFenCampaign objects from the BASE JSON plus per-test overrides.
 */
package mx.zenbefen.zenbefen;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import mx.talrolor.retasfutbol.RetasTest;
import mx.talrolor.retasfutbol.activities.MainActivity;
import mx.zenbefen.zenbefen.experiences.zenbeFenCampaign;
import mx.zenbefen.zenbefen.model.zenbeFenLevels;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * zenbeFen jobs Z1-Z10 from the app's start against the stand-in (stubs/data/zenbefen-campaigns.json:
 * beacon sensor 11 with campaign 101 (html), geofence sensor 12 with 102 (image) and 103 (email, no
 * screen), 104 url, 105 video, 106 alert, geofence sensor 13 with 107 (segmented)), then the rules
 * of Z6.
 */
public class ZenbeFenTest extends RetasTest {

    /**
     * Proximity UUID that range() gives its beacon and that z1 expects as the first identifier of
     * the ranged region.
     */
    private static final String UUID = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";
    /**
     * Leading part of the geofence request id built in enter(), with fields separated by "|". z4
     * expects the second field as the geofence notification's text.
     */
    private static final String STADIUM = "Estadio|Llegaste al estadio: tu promoción te espera|";

    private Application app;

    /** As on a device: the app's task has the main activity on top. */
    @Before
    public void device() {
        // JUnit runs RetasTest's @Before methods first, so the servers and Bluetooth are ready
        // before this task list is set. The list holds one task whose top activity is
        // MainActivity.
        app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Launches the main activity; waits until the SDK has stored the campaigns and started its scanner. */
    private MainActivity launch(zenbeFenScanner previous) {
        // The server object is static and keeps connections across tests, so the count is taken
        // first; waiting for it to grow tells a new connection from earlier ones.
        int connections = zenbefen.connections.size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Comparing scan with previous lets a second launch in the same test wait for a new
        // scanner instead of passing at once on the old one. Pass null on a first launch.
        waitFor(() -> zenbefen.connections.size() > connections && zenbeFenDataBase.getInstance().scan != previous);
        return main;
    }

    private void foreground(boolean foreground) {
        // Replaces the process list with a single entry for this package, marked FOREGROUND or
        // CACHED, so anything reading running processes sees the app in front or in the
        // background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** What the beacon library hands its range notifiers for a pass over the registered region. */
    private void range(BeaconManager beacons) {
        // Takes the first ranged region, so a launch must already have registered one; with none,
        // next() throws NoSuchElementException.
        Region region = beacons.getRangedRegions().iterator().next();
        Beacon beacon = new Beacon.Builder().setId1(UUID).setId2("1").setId3("7").build();
        // Each registered notifier is called on the test thread in turn with the one beacon (UUID,
        // major "1", minor "7").
        for (RangeNotifier notifier : beacons.getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(Collections.singletonList(beacon), region);
        }
    }

    /** Sends GeofenceTrasitionService what Play services sends on entering the geofence. */
    private void enter(int campaign) {
        // For campaign 102 the request id becomes STADIUM + "102|12|1.0". The circle and expiry
        // are only there so the builder accepts the geofence.
        Geofence geofence = new Geofence.Builder().setRequestId(STADIUM + campaign + "|12|1.0")
                .setCircularRegion(19.3029, -99.1505, 200).setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        // Each geofence travels as SafeParcelable bytes in an ArrayList under the geofence-list
        // extra, next to the transition extra, mirroring the intent Play services delivers.
        ArrayList<byte[]> list = new ArrayList<>();
        list.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) geofence));
        Intent intent = new Intent(app, GeofenceTrasitionService.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", list);
        // handleIntent runs onHandleIntent on the test thread, so the service's synchronous work
        // is done when this returns.
        Robolectric.buildIntentService(GeofenceTrasitionService.class, intent).create().handleIntent();
    }

    private Intent nextStarted(MainActivity main) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in a
        // one-slot array for the caller instead of reading it twice.
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Linear search for a record matching campaign, sensor and type, all compared as strings. A
     * record lacking any of the three keys makes getString throw JSONException.
     */
    private static boolean has(JSONArray records, String campaign, String sensor, String type) throws JSONException {
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (record.getString("campaing").equals(campaign) && record.getString("sensor_id").equals(sensor)
                    && record.getString("type").equals(type)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void z1StartStoresCampaignsAndRegistersBeaconAndGeofences() throws Exception {
        MainActivity main = launch(null);
        zenbeFenDataBase db = zenbeFenDataBase.getInstance();
        // The server's data yields seven campaigns, and the first stored one carries sound
        // "sample_101.m4a".
        assertEquals(7, db.campaigns().length());
        assertEquals("sample_101.m4a", db.campaigns().getJSONObject(0).getString("sound"));
        Region region = BeaconManager.getInstanceForApplication(main).getRangedRegions().iterator().next();
        // The beacon region's unique id is "zenbeFen|" followed by sensor 11, and its first
        // identifier is the UUID.
        assertEquals("zenbeFen|11", region.getUniqueId());
        assertEquals(UUID, region.getId1().toString());
        // geofences were built for sensor 12's campaigns and handed to Play services with this intent
        assertTrue(has(db.getPending(102), "102", "12", "activity"));
        assertTrue(has(db.getPending(103), "103", "12", "activity"));
        // FLAG_NO_CREATE makes getService return null unless a matching PendingIntent already
        // exists, so a non-null result shows one was created for GeofenceTrasitionService.
        assertNotNull(PendingIntent.getService(main, 0, new Intent(main, GeofenceTrasitionService.class), PendingIntent.FLAG_NO_CREATE));
    }

    @Test
    public void z1UnknownKeyReachesTheListenerAsAnErrorAndStoresNothing() {
        // Synchronized because the listener may be called off the test thread; only ERROR-level
        // events are kept.
        List<String> errors = Collections.synchronizedList(new ArrayList<>());
        zenbeFen.initialize("rf-desconocida", app, new zenbeFen.zenbeFenListener() {
            public void zenbeFenEvent(String message, String level) {
                if (level.equals(zenbeFenLevels.ERROR)) {
                    errors.add(message);
                }
            }
        });
        zenbeFen.start();
        waitFor(() -> !errors.isEmpty());
        // The server's 401 reply must arrive as the first error with this exact text, and no
        // campaign may be stored.
        assertEquals("Connect error: 401 Unknown API key", errors.get(0));
        assertEquals(0, zenbeFenDataBase.getInstance().campaigns().length());
    }

    @Test
    public void z1BatchStoresASoundSentWithoutLengthAndACampaignWithoutSensors() throws Exception {
        zenbeFenDataBase db = rules();
        // Campaign 60 has no applications, no segmentation and a single content of type 8, and its
        // sound comes from the server's files path.
        JSONObject campaign = new JSONObject(BASE).put("idCampaing", 60).put("applications", new JSONArray())
                .put("soundNotification", zenbefen.url() + "files/zenbefen-silbato.wav").put("segmentationUsers", new JSONArray())
                .put("contentInfo", new JSONArray("[{idContent:260, nameContent:'Silencio', typeContent:8}]"));
        // chunked makes the server send the sound without a length. It is reset in finally because
        // later tests share this static server.
        zenbefen.chunked = true;
        try {
            db.batch(new ArrayList<>(Collections.singletonList(campaign)));
            // The batch's work is taken as done once a scanner has been set on the database.
            waitFor(() -> db.scan != null);
        } finally {
            zenbefen.chunked = false;
        }
        // The sound is saved in the public ringtones folder as sample_<campaign>.m4a whatever the
        // source extension, so sample_60.m4a must match the .wav's size byte for byte.
        File sound = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "sample_60.m4a");
        assertEquals(Files.size(Paths.get("stubs/data/zenbefen-silbato.wav")), sound.length());
        assertNotNull(db.experience(60));
    }

    @Test
    public void z2ScannerServiceRunsInForeground() {
        launch(null);
        // Robolectric only records started services, so the test creates and starts the scanner
        // itself and then checks its foreground notification's small icon.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(zenbeFenScanner.class.getName(), started.getComponent().getClassName());
        zenbeFenScanner scanner = Robolectric.buildService(zenbeFenScanner.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(scanner).getLastForegroundNotification();
        assertEquals(R.drawable.ic_notification_icon, notification.getSmallIcon().getResId());
    }

    @Test
    public void z2OnAndroidOTheScannerServiceIsAForegroundStart() {
        // startService throws as Android 8 does for background apps, and getApplicationContext
        // returns the wrapper so that throwing method cannot be bypassed. Other calls pass through
        // to app, which is why app's shadow records the start.
        Context background = new ContextWrapper(app) { // as Android O+ treats an app in the background
            @Override public Context getApplicationContext() { return this; }
            @Override public ComponentName startService(Intent service) { throw new IllegalStateException("app is in background"); }
        };
        zenbeFen.initializeService(background, R.drawable.ic_notification_icon);
        assertEquals(zenbeFenScanner.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void z2StartCommandsInBackgroundShareOneScanner() {
        launch(null);
        foreground(false);
        BeaconManager beacons = BeaconManager.getInstanceForApplication(app);
        ServiceController<zenbeFenScanner> service = Robolectric.buildService(zenbeFenScanner.class).create().startCommand(0, 1);
        int notifiers = beacons.getRangingNotifiers().size();
        // A second start command while in the background must leave the number of range notifiers
        // unchanged.
        service.startCommand(0, 2);
        assertEquals(notifiers, beacons.getRangingNotifiers().size());
    }

    @Test
    public void z3RangedBeaconNotifiesInBackgroundAndOpensTheExperienceInForeground() throws Exception {
        MainActivity main = launch(null);
        BeaconManager beacons = BeaconManager.getInstanceForApplication(main);
        // Cleared so that the next started service is the one caused by this ranging pass.
        shadowOf(app).clearStartedServices();
        foreground(false);
        range(beacons);
        Intent notify = shadowOf(app).getNextStartedService();
        // the sound is the file the batch downloaded into the ringtones folder
        File sound = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), notify.getStringExtra("sound"));
        assertEquals(Files.size(Paths.get("stubs/data/zenbefen-silbato.wav")), sound.length());
        // Started by hand because the shadow only records the start; the notification is then
        // expected under id 1, with a tap intent for campaign 101.
        Robolectric.buildService(zenbeFenService.class, notify).startCommand(0, 1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("¡Bienvenido! Muestra tu boleto en la puerta 3", shadowOf(notification).getContentText());
        assertEquals(101, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("campaignId", 0));

        foreground(true);
        shadowOf(main).clearNextStartedActivities();
        // This pass starts nothing, and the next pass opens the experience for campaign 101 with
        // sensor 11.
        range(beacons); // the same beacon on the next pass is skipped
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        range(beacons);
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(zenbeFenExperienceActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(101, shown.getIntExtra("campaignId", 0));
        assertEquals(11, shown.getIntExtra("sensorId", 0));
    }

    @Test
    public void z3SensorKeepsItsRangeStateAndListsItsExperiences() throws Exception {
        zenbeFenDataBase db = rules();
        db.insert(new JSONObject("{idSensor:61, typeSensor:'Beacon', info:[{uuid:'" + UUID + "', major:'1', minor:'7'}]}"), 60, "sensor");
        // sensor returns non-null only when the range state changes: non-null on entering, null
        // while still in range, non-null on leaving.
        assertNotNull(db.sensor(61, true, true)); // enters
        assertNull(db.sensor(61, true, true)); // still in range
        assertNotNull(db.sensor(61, false, true)); // leaves
        // The sensor and the content are inserted under the same 60, and the sensor's experience
        // list then holds that single content.
        db.insert(new JSONObject("{idContent:261, nameContent:'Promo', descriptionContent:'2x1', typeContent:3,"
                + " info:[{imgFile:'promo.png', interaction:'Muestra'}]}"), 60, "experience");
        assertEquals(1, db.experiences(61).size());
    }

    @Test
    public void z4GeofenceEnterOpensTheExperienceInForegroundOrNotifies() {
        MainActivity main = launch(null);
        shadowOf(main).clearNextStartedActivities();
        foreground(true);
        // In the foreground, entering the geofence starts the experience activity for campaign
        // 102.
        enter(102);
        Intent shown = nextStarted(main);
        assertEquals(zenbeFenExperienceActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(102, shown.getIntExtra("campaignId", 0));

        // In the background, the same entry posts GEOFENCE_NOTIFICATION_ID instead, with the
        // request id's message field as its text and a tap intent carrying 102.
        foreground(false);
        enter(102);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(GeofenceTrasitionService.GEOFENCE_NOTIFICATION_ID) != null);
        Notification notification = shadowOf(notifications).getNotification(GeofenceTrasitionService.GEOFENCE_NOTIFICATION_ID);
        assertEquals("Llegaste al estadio: tu promoción te espera", shadowOf(notification).getContentText());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntents()[0];
        assertEquals(102, opens.getIntExtra("campaignId", 0));
    }

    @Test
    public void z4GeofenceWorkEndsBeforeTheServiceStopsItself() {
        launch(null);
        foreground(false);
        enter(102); // an IntentService stops itself once the intent is handled
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Checked without waitFor, so the notification must already be posted when handleIntent
        // returns rather than by work left running after it.
        assertNotNull(shadowOf(notifications).getNotification(GeofenceTrasitionService.GEOFENCE_NOTIFICATION_ID));
    }

    @Test
    public void z5ExperienceScreenShowsEachType() {
        launch(null);
        // Campaign 101 is loaded as HTML data, while 104 is loaded by URL into the same web view.
        WebView html = (WebView) show(101).findViewById(R.id.web_view);
        assertTrue(shadowOf(html).getLastLoadData().data.contains("<h1>Bienvenido a la cancha</h1>"));
        assertEquals("https://retas.example/promociones", shadowOf((WebView) show(104).findViewById(R.id.web_view)).getLastLoadedUrl());

        zenbeFenExperienceActivity image = show(102);
        // The image experience shows its interaction text at once, but the image arrives later.
        assertEquals("Muestra esta pantalla en taquilla", ((TextView) image.findViewById(R.id.txt_interaction)).getText().toString());
        waitFor(() -> { // Picasso's dispatcher batches on the (paused) clock
            // idleFor sits inside the condition, so every check also moves the paused main-looper
            // clock 200 ms forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ((ImageView) image.findViewById(R.id.img_experience)).getDrawable() != null;
        });

        VideoView video = (VideoView) show(105).findViewById(R.id.video_experience);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals("https://retas.example/videos/gol.mp4", shadowOf(video).getVideoURIString());

        zenbeFenExperienceActivity alert = show(106);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¡Gol! 2x1 en tu próxima compra", shadowOf(dialog).getMessage().toString());
        // The neutral button must finish the activity; idle first runs whatever work the click
        // posted.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.isFinishing());
    }

    private zenbeFenExperienceActivity show(int campaign) {
        // Only campaignId is passed, and setup runs the full lifecycle, so views are ready when
        // this returns.
        Intent intent = new Intent(app, zenbeFenExperienceActivity.class).putExtra("campaignId", campaign);
        return Robolectric.buildActivity(zenbeFenExperienceActivity.class, intent).setup().get();
    }

    @Test
    public void z7SegmentedValuesLetSegmentedCampaignsTrigger() throws Exception {
        launch(null);
        zenbeFenDataBase db = zenbeFenDataBase.getInstance();
        // Sensor 13 has no enter campaign until the user's "equipo" value is "Pumas", after which
        // campaign 107 qualifies.
        assertTrue(db.campaigns(13, zenbeFenConfig.ENTER).isEmpty());
        zenbeFen.segmented("equipo", "Pumas");
        assertEquals("Pumas", zenbeFen.segmented("equipo"));
        assertEquals(107, db.campaigns(13, zenbeFenConfig.ENTER).get(0).getId());
        // the next start sends the user's values to the server
        launch(db.scan);
        assertEquals("Pumas", zenbefen.connections.get(zenbefen.connections.size() - 1)
                .getAsJsonObject("segmentation").get("equipo").getAsString());
    }

    @Test
    public void z8AsksToEnableBluetoothAndForPermissionsAndQuitsWithoutBle() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity main = launch(null);
        ArrayList<String> started = new ArrayList<>();
        // Drains every queued startActivityForResult call, so the enable-Bluetooth request is
        // found whatever its position.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            started.add(next.intent.getAction());
        }
        assertTrue(started.contains(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        // The four permissions must be requested in exactly this order.
        assertEquals(asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        MainActivity noBle = launch(zenbeFenDataBase.getInstance().scan);
        AlertDialog alert = null;
        // The loop keeps the last dialog showing the ble_not_supported text; if none matches,
        // alert stays null and the click below throws NullPointerException.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (app.getString(R.string.ble_not_supported).equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
                alert = (AlertDialog) dialog;
            }
        }
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(noBle.isFinishing());
    }

    @Test
    public void z9TriggerCampaignOpensItsExperience() throws Exception {
        MainActivity main = launch(null);
        shadowOf(main).clearNextStartedActivities();
        // No wait is needed because the experience start is expected to happen synchronously
        // within triggerCampaing.
        zenbeFenScanner.getInstance().triggerCampaing(106);
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(zenbeFenExperienceActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(106, shown.getIntExtra("campaignId", 0));
        // The manual trigger leaves a pending "conversion" record with sensor "0", and the count
        // read through getCount becomes 1.
        assertTrue(has(zenbeFenDataBase.getInstance().getPending(106), "106", "0", "conversion"));
        assertEquals(1, zenbeFen.getCount(main));
    }

    @Test
    public void z10GeofenceWithoutScreenSyncsHitAndRecordsWhichAreMarkedDispatched() throws Exception {
        launch(null);
        zenbeFenDataBase db = zenbeFenDataBase.getInstance();
        // Triggering 104 first leaves a pending conversion that the later sync must also send.
        zenbeFenScanner.getInstance().triggerCampaing(104);
        int hits = zenbefen.hits.size();
        // Campaign 103 has no screen, so its entry should only send a hit and the pending records.
        // An empty pending list for 104 marks the sync as done.
        enter(103);
        waitFor(() -> db.getPending(104).length() == 0);
        // Earlier hits are skipped by index, so get(hits) is the first new hit, and it must name
        // sensor 12.
        assertEquals(12, zenbefen.hits.get(hits).get("sensor").getAsInt());
        // The server's records are turned into a string and parsed back so has() can search them.
        JSONArray received = new JSONArray(zenbefen.records.toString());
        assertTrue(has(received, "104", "0", "conversion"));
        assertTrue(has(received, "103", "12", "activity"));
        assertEquals(0, db.getPending(103).length());
    }

    // Z6: the rules of canTrigger, on campaigns stored as the batch stores them

    private static final String BASE = "{typeEvents:'into', eventCount:1, number_not_user_period:5,"
            + " number_not_for_users_totals:10, number_not_for_day_campaing:5, number_not_for_campaing_total:40,"
            + " countNotificationPeriod:0, countNotification:0, begin_date_at:'2020-01-01', end_date_at:'2999-12-31',"
            + " begin_hour_at:'00:00:00', end_hour_at:'23:59:59', daysNotifications:[{idDay:1},{idDay:2},{idDay:3},"
            + "{idDay:4},{idDay:5},{idDay:6},{idDay:7}]}";

    private zenbeFenDataBase rules() {
        // Initializes with a key and no listener but never calls start, so the database singleton
        // exists without any campaigns being fetched.
        zenbeFen.initialize("rf-2b7e51a9c4", app, null);
        return zenbeFenDataBase.getInstance();
    }

    /**
     * Copies BASE and replaces any key given in changes, so "{eventCount:3}" overrides eventCount
     * 1. BASE alone allows every weekday, all hours and dates up to 2999-12-31, as the first check
     * in z6DateHourAndWeekday expects.
     */
    private boolean canTrigger(int id, String changes) throws JSONException {
        JSONObject json = new JSONObject(BASE);
        JSONObject change = new JSONObject(changes);
        for (Iterator<String> keys = change.keys(); keys.hasNext(); ) {
            String key = keys.next();
            json.put(key, change.get(key));
        }
        return new zenbeFenCampaign(id, "Campaña " + id, "", "", json, app).canTrigger();
    }

    private static JSONObject rule(int id, String bundle) throws JSONException {
        // The id fills both idApp and asignedInCampaing, and the bundle is used as name and
        // package.
        return new JSONObject().put("idApp", id).put("nameApp", bundle).put("bundleApp", bundle).put("scheme", "")
                .put("platformApp", "android").put("asignedInCampaing", String.valueOf(id));
    }

    @Test
    public void z6InstalledAppsDecideInWeightOrder() throws Exception {
        zenbeFenDataBase db = rules();
        PackageInfo rival = new PackageInfo();
        rival.packageName = "com.marcador.futbol";
        shadowOf(app.getPackageManager()).installPackage(rival);
        db.insert(rule(2, "com.marcador.futbol"), 1, "application");
        // Campaign 1 has only the installed rival's rule and must be refused.
        assertFalse(canTrigger(1, "{}"));
        db.insert(rule(1, app.getPackageName()), 2, "application");
        db.insert(rule(2, "com.marcador.futbol"), 2, "application");
        // Campaign 2 adds a rule for this app under id 1 and must be allowed.
        assertTrue(canTrigger(2, "{}"));
        db.insert(rule(3, "com.no.instalada"), 3, "application");
        // Campaign 3 names an app that is not installed and must be allowed.
        assertTrue(canTrigger(3, "{}"));
    }

    @Test
    public void z6SegmentationOperators() throws Exception {
        zenbeFenDataBase db = rules();
        // Each row is operator, campaign value, user value and expected result. For example "%"
        // with "Pumas,Chivas" and user "Pumas" gives true, and the last row leaves the value unset
        // so "=" fails.
        String[][] rows = {{"=", "Pumas", "Pumas", "true"}, {"!=", "Pumas", "Pumas", "false"}, {">", "18", "30", "true"},
                {">=", "30", "30", "true"}, {"<", "18", "30", "false"}, {"<=", "30", "30", "true"},
                {"%", "Pumas,Chivas", "Pumas", "true"}, {"!%", "Pumas,Chivas", "Pumas", "false"}, {"=", "x", null, "false"}};
        for (int i = 0; i < rows.length; i++) {
            // Each row uses property p<i> and campaign 10+i, so no row sees another's values. The
            // operator is the failure message.
            String property = "p" + i;
            if (rows[i][2] != null) {
                db.segmented(property, rows[i][2]);
            }
            db.insert(new JSONObject().put("conditional", rows[i][0]).put("parameter", property).put("value", rows[i][1]), 10 + i, "segmentation");
            assertEquals(rows[i][0], Boolean.parseBoolean(rows[i][3]), canTrigger(10 + i, "{}"));
        }
    }

    @Test
    public void z6EveryNthHit() throws Exception {
        rules();
        boolean[] hits = new boolean[4];
        for (int i = 0; i < hits.length; i++) {
            hits[i] = canTrigger(20, "{eventCount:3}");
        }
        // Repeated calls for campaign 20 share state: the first hit fires, then every third, so
        // four hits give true, false, false, true.
        assertEquals("[true, false, false, true]", java.util.Arrays.toString(hits));
        assertFalse(canTrigger(21, "{eventCount:0}"));
        assertTrue(canTrigger(22, "{typeEvents:'time', eventCount:5}")); // a delay in minutes: every hit counts
    }

    @Test
    public void z6DateHourAndWeekday() throws Exception {
        rules();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // For example, Calendar's Wednesday (4) gives (4 + 6) % 7 + 1 = 4. A campaign allowing
        // only that idDay is expected not to trigger.
        int tomorrow = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 6) % 7 + 1;
        assertTrue(canTrigger(30, "{}"));
        assertFalse(canTrigger(31, "{begin_date_at:'" + today + "'}"));
        assertFalse(canTrigger(32, "{end_date_at:'2021-01-01'}"));
        // Ending the hour window one second after midnight is expected to refuse a check made
        // later in the day.
        assertFalse(canTrigger(33, "{end_hour_at:'00:00:01'}"));
        assertFalse(canTrigger(34, "{daysNotifications:[{idDay:" + tomorrow + "}]}"));
    }

    @Test
    public void z6PeriodAndTotalLimits() throws Exception {
        zenbeFenDataBase db = rules();
        zenbeFen.setCounNotification(app, 50); // notifications of other campaigns don't count
        assertTrue(canTrigger(40, "{number_not_user_period:2}"));
        db.convert(40, 11, "activity");
        db.convert(40, 11, "conversion");
        db.convert(41, 40, "activity");
        // After campaign 40 has an activity and a conversion, a period limit of 2 refuses it,
        // while 41 with one record is still allowed.
        assertFalse(canTrigger(40, "{number_not_user_period:2}"));
        assertTrue(canTrigger(41, "{number_not_user_period:2}"));
        // countNotificationPeriod 5 reaches BASE's number_not_for_day_campaing of 5, and
        // countNotification 40 reaches its number_not_for_campaing_total of 40.
        assertFalse(canTrigger(42, "{countNotificationPeriod:5}"));
        assertFalse(canTrigger(43, "{countNotification:40}"));
        // A per-user total limit of 0 refuses the campaign even before any record exists.
        assertFalse(canTrigger(44, "{number_not_for_users_totals:0}"));
    }
}
