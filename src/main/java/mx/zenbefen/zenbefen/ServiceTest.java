/*
 * Runs an IntentService that promotes itself to a foreground service on Android O and later. For
 * that it creates a notification channel and posts an ongoing notification with id 1 in onCreate.
 * Each delivered intent then occupies the worker thread for about 100 minutes of logging and
 * sleeping, and intents queue behind one another. With intent redelivery on, a killed process gets
 * its pending intent delivered again.
 */
package mx.zenbefen.zenbefen;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import mx.zenbefen.zenbefen.experiences.zenbeFenCampaign;

public class ServiceTest  extends IntentService {


    public static String CHANNEL_ID = "";
    /**
     * Also used as the worker thread name passed to IntentService.
     */
    public static String nameExp = "NOtificationTest";


    public ServiceTest() {
        super(nameExp);
        // Redelivery makes the system restart the service and resend the last intent if the
        // process is killed mid-work.
        setIntentRedelivery(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Antes", "Service test");

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Log.e("Dentro", "Service test");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel =
                        new NotificationChannel(CHANNEL_ID, "Example Service Channel",  NotificationManager.IMPORTANCE_HIGH);
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                // Recreating a channel that already exists does not duplicate it, so running this
                // on every onCreate is harmless.
                notificationManager.createNotificationChannel(notificationChannel);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle("Example IntentService")
                        .setContentText("Running...")
                        .setSmallIcon(R.drawable.ic_notification_icon)
                        .build();
                // Notification id 1 is shared with sendNotification, which replaces this
                // notification when it posts.
                startForeground(1, notification);
            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // Ten iterations of 600000 ms each add up to 6,000,000 ms, about 100 minutes per intent.
        for (int i = 0; i < 10; i++) {
            Log.e("Handled", "Intent");

            SystemClock.sleep(600000); // 10 min
        }
    }

    /**
     * Acts only on O and later, where it replaces the foreground notification from onCreate
     * because both use id 1. Below O it does nothing.
     */
    public void sendNotification(Context context, zenbeFenCampaign content, int interval) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){

            Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle("Notification test")
                    .setContentText("TEXTO")
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .build();
            startForeground(1, notification);
        }
    }


    private int getNotificationIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.icon_retas : R.drawable.icon_retas;

    }

    private String getNameApplication(Context context){
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) { }
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "");
    }

    /**
     * Bumps the same "api_count" preference used by the geofence service, through zenbeFen's
     * helpers.
     */
    private void saveCount(){

        int count = zenbeFen.getCount(zenbeFen.mcontext);
        zenbeFen.setCounNotification(zenbeFen.mcontext,count+1);

    }
}
