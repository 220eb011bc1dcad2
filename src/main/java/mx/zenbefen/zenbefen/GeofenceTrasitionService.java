/*
 * Handles geofencing events delivered to an IntentService and turns each enter transition into a
 * campaign experience. The first triggering geofence's request id is split on "|" into a
 * description, a campaign id, a sensor id and a delay in seconds. After the delay, the campaign's
 * experience decides the outcome: email, custom and silent experiences only bump the stored
 * counter and sync the sensor. Any other experience opens the experience activity when the app is
 * in the foreground, or posts a tappable notification when it is not. The code relies on shared
 * static state in zenbeFen (mcontext, idResource and the "api_count" preference), so zenbeFen must
 * be initialized before events arrive.
 */
package mx.zenbefen.zenbefen;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

import mx.zenbefen.zenbefen.experiences.zenbeFenExperienceCustom;
import mx.zenbefen.zenbefen.experiences.zenbeFenExperienceEmail;
import mx.zenbefen.zenbefen.experiences.zenbeFenExperienceSilent;
import mx.zenbefen.zenbefen.experiences.zenbeFenExperiences;
import mx.zenbefen.zenbefen.model.zenbeFenLevels;

public class GeofenceTrasitionService extends IntentService {

    private static final String TAG = GeofenceTrasitionService.class.getSimpleName();
    /**
     * Every post uses this one id, so a new geofence notification replaces the one already shown
     * instead of stacking.
     */
    public static final int GEOFENCE_NOTIFICATION_ID = 0;

    public GeofenceTrasitionService() {
        // IntentService uses this name for its worker thread.
        super(TAG);
    }

    public ComponentName startForegroundService(Intent service) {
        return super.startForegroundService(service);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The null check guards intents that yield no geofencing event, which are then ignored.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent != null) {

            if (geofencingEvent.hasError()) {
                onError(geofencingEvent.getErrorCode());
            } else {
                // Get the transition type.
                int geofenceTransition = geofencingEvent.getGeofenceTransition();
                // Test that the reported transition was of interest.
                if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                        geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    // Get the geofences that were triggered. A single event can trigger multiple geofences.
                    List triggeringGeofences = new ArrayList<>();
                    for(Geofence g:geofencingEvent.getTriggeringGeofences()){
                        triggeringGeofences.add(g.getRequestId());
                        Log.e("G ID ADDED",""+triggeringGeofences.size());
                    }
                    // Exit transitions get their ids collected but produce no action; only enter
                    // transitions reach sendNotification.
                    if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                        Log.e(TAG, "Notification created");
                        // Only the first triggering geofence is acted on; any other geofences in
                        // the same event are dropped.
                        sendNotification((String) triggeringGeofences.get(0));
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a foreground notification, if one is showing, once the service is torn down.
        stopForeground(true);
    }

    /**
     * Builds a readable summary, e.g. ENTER with ids "A" and "B" gives "Entering A, B".
     */
    private String getGeofenceTrasitionDetails(int geoFenceTransition, List<Geofence> triggeringGeofences) {

        ArrayList<String> triggeringGeofencesList = new ArrayList<>();

        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesList.add(geofence.getRequestId());
        }

        String status = null;

        if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER)
            status = "Entering ";
        else if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT)
            status = "Exiting ";

        return status + TextUtils.join(", ", triggeringGeofencesList);
    }

    /**
     * Expects a request id of five "|"-separated fields, e.g. "Cafe|Welcome|12|3|2.5" gives
     * description "Welcome", campaign 12, sensor 3 and a 2.5 s interval. Fewer fields or
     * non-numeric ids throw, and the catch at the end logs the message at ERROR level.
     */
    private void sendNotification(String geofencesName) {
        zenbeFen.log(geofencesName, zenbeFenLevels.NOTIFICATION);
        try {

            //0 : name
            //1 description
            //2 id compaign
            //3 id sensor
            //4 interval
            final String[] ids = geofencesName.split("\\|");
            String name = ids[0];
            final String description = ids[1];
            final int compaign = Integer.parseInt(ids[2]);
            final int sensor = Integer.parseInt(ids[3]);
            final Double interval = Double.parseDouble(ids[4]);

            Log.e("INTERVAL", ""+interval);
            // The campaign and sensor extras ("campaignId", "sensorId") are the same keys used
            // when the activity is launched directly below.
            Intent intent = new Intent(getApplicationContext(), zenbeFenExperienceActivity.class);
            intent.putExtra("campaignId", compaign);
            intent.putExtra("sensorId", sensor);

            // Adding the parent stack makes Back from the experience activity lead to its declared
            // parent. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
            // refreshes its extras on every call.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(zenbeFenExperienceActivity.class);
            stackBuilder.addNextIntent(intent);
            final PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            // The experience type looked up for the campaign decides which branch runs after the
            // delay. Any exception from the lookup or from getData ends in the catch below.
            final zenbeFenExperiences experience = zenbeFenDataBase.getInstance().experience(compaign);
            Log.e("EXPERIENCE", experience.getData());
            // The delay runs on the IntentService worker thread (run, not start), so the service,
            // which stops itself once onHandleIntent returns, stays started until the work ends.
            // Exceptions thrown here are caught by the surrounding try.
            new Thread(){
                public void run(){

                    try {
                        // longValue truncates the interval, so 2.5 becomes 2 and the wait is 2000
                        // ms, while 0 means no wait. A negative value makes sleep throw
                        // IllegalArgumentException; the finally block still runs, then the
                        // exception reaches the outer catch.
                        sleep(interval.longValue() * 1000L);

                    } catch (InterruptedException e) {
                        // An interruption only cuts the wait short; the finally block still
                        // delivers the experience.
                        e.printStackTrace();
                    }finally {

                        // These experience types show nothing on the device: the visit is only
                        // counted and reported for the sensor.
                        if(experience instanceof zenbeFenExperienceEmail || experience instanceof zenbeFenExperienceCustom || experience instanceof zenbeFenExperienceSilent){

                            saveCount();
                            zenbeFenBridge.syncGeo(sensor);

                        }else{

                            // Depends on zenbeFen.mcontext having been set by initialize or
                            // initializeService. A null context throws, and the outer catch
                            // handles it.
                            boolean foreground = isAppOnForeground(zenbeFen.mcontext);
                            Log.e("cn.getClassName()",""+ foreground);


                            if (foreground) {

                                ActivityManager activityManager = (ActivityManager) zenbeFen.mcontext.getSystemService(Context.ACTIVITY_SERVICE);
                                // Inspects the top activity of the most recent task. When it is
                                // already the experience activity, nothing is launched and the
                                // counter is left unchanged.
                                ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
                                if(cn.getShortClassName().contains("zenbeFenExperienceActivity")){
                                    // The experience is already on screen
                                }else{

                                    // The conversion is recorded and the counter bumped before the
                                    // activity is started.
                                    zenbeFenDataBase dataBase = new zenbeFenDataBase(zenbeFen.mcontext);
                                    zenbeFen.log("Show campaign "+compaign, zenbeFenLevels.CAMPAIGN);
                                    Intent intent = new Intent(zenbeFen.mcontext, zenbeFenExperienceActivity.class);
                                    // NEW_TASK is required to start an activity from a
                                    // non-Activity context.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("campaignId",compaign);
                                    intent.putExtra("sensorId",sensor);
                                    dataBase.convert(compaign, sensor, "conversion");
                                    saveCount();
                                    zenbeFen.mcontext.startActivity(intent);
                                }

                            } else {
                                // In the background the visit is still counted; the notification's
                                // tap target is the PendingIntent built above with the same
                                // extras.
                                saveCount();
                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.notify(GEOFENCE_NOTIFICATION_ID, createNotification(description, pendingIntent));


                            }

                        }


                    }


                }
            }.run();




        } catch (Exception ex) {
            zenbeFen.log(ex.getMessage(), zenbeFenLevels.ERROR);
        }
    }

    /**
     * Title is the app label, text is the geofence description, and the large icon is the app icon
     * decoded to a bitmap. Auto-cancel removes the notification once it is tapped.
     */
    private Notification createNotification(String description, PendingIntent notificationPendingIntent) {

        Log.e(TAG, "createNotification: "+description );
        zenbeFen.log(description, zenbeFenLevels.NOTIFICATION);
        final String nameApp = getNameApplication(zenbeFen.mcontext);
        final Bitmap iconNotification = getLargeIconNotification(zenbeFen.mcontext);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        // The small icon id comes from zenbeFen.initializeService and stays 0 until that call.
        notificationBuilder
                .setSmallIcon(zenbeFen.idResource)
                .setLargeIcon(iconNotification)
                .setContentTitle(nameApp)
                .setContentText(description)
                .setContentIntent(notificationPendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                .setAutoCancel(true);
        return notificationBuilder.build();
    }

    /**
     * Only logs the numeric code.
     */
    private void onError(int errorCode) {
        Log.e(TAG, "Geofencing Error: " + errorCode);
    }

    /**
     * Returns true only when a running process named after this package reports
     * IMPORTANCE_FOREGROUND. A null process list or a visible-but-not-foreground process gives
     * false.
     */
    private  boolean isAppOnForeground(Context context) {
        android.app.ActivityManager activityManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private String getNameApplication(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        // getApplicationLabel returns a CharSequence, hence the cast; a failed lookup yields "".
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "");
    }

    /**
     * Returns null when the package lookup fails or the icon resource cannot be decoded as a
     * bitmap, leaving the notification without a large icon.
     */
    private Bitmap getLargeIconNotification(Context context) {
        try {
            String packageNameStr = context.getPackageName();
            PackageManager pm = getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageNameStr, PackageManager.GET_META_DATA);
            Resources res = pm.getResourcesForApplication(info);
            return BitmapFactory.decodeResource(res, info.icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Read-modify-write of the shared "api_count" preference, e.g. stored 4 becomes 5; a missing
     * value counts as 0, so the first visit stores 1.
     */
    private void saveCount(){
        int count = zenbeFen.getCount(zenbeFen.mcontext);
        zenbeFen.setCounNotification(zenbeFen.mcontext,count+1);
    }

    /**
     * Maps the three geofence status codes to text; every other code gives "Unknown error.".
     */
    private static String getErrorString(int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "GeoFence not available";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Too many GeoFences";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "Too many pending intents";
            default:
                return "Unknown error.";
        }
    }
}
