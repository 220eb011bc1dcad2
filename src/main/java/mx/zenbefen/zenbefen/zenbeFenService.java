/*
 * Each start command reads campaignId, sound and message extras, ensures the channel exists on
 * Android 8 and later, and raises the stored notification count. It then posts one notification,
 * titled with the app label, and stops itself.
 */
package mx.zenbefen.zenbefen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

/**
 * Posts the notification for a campaign that fired while the app was in the background; tapping it
 * opens zenbeFenExperienceActivity with the campaign id.
 */
public class zenbeFenService extends Service {

    private static final String CHANNEL_ID = "zenbeFen_channel";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Creating a channel whose id already exists does not add a second channel, so repeating
        // this on every start is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "zenbeFen Service Channel",
                    NotificationManager.IMPORTANCE_HIGH
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
        saveCount();

        // A missing campaignId extra gives 0.
        final int campaignId = intent.getIntExtra("campaignId",0);
        final String sound = intent.getStringExtra("sound");
        final String message = intent.getStringExtra("message");

        Intent notificationIntent = new Intent(zenbeFen.mcontext, zenbeFenExperienceActivity.class);
        notificationIntent.putExtra("campaignId", campaignId);
        String messageTitle = getNameApplication(zenbeFen.mcontext);

        // The mask keeps the low 28 bits of the clock, giving a non-negative int from 0 to
        // 268435455. Request codes therefore usually differ between notifications, so
        // FLAG_UPDATE_CURRENT does not overwrite the campaign id of an earlier pending intent.
        int codUnic = (int) (System.currentTimeMillis() & 0xfffffffL);
        PendingIntent intentChannel = PendingIntent.getActivity(zenbeFen.mcontext,
                codUnic ,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(zenbeFen.mcontext, CHANNEL_ID);
        mBuilder.setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentText(message)
                .setContentTitle(messageTitle)
                .setSmallIcon(zenbeFen.idResource)
                .setVibrate(new long[]{100,200,300,400,500})
                .setContentIntent(intentChannel);

        // The sound extra must be present, since equals is called on it. A name such as
        // "chime.mp3" becomes a URI for that file inside the public ringtones directory, and an
        // empty name uses the default sound and lights.
        if(!sound.equals("")) {
            mBuilder.setSound(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES)+ "/"+ sound));
        }else{
            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        }
        NotificationManager manager = (NotificationManager)zenbeFen.mcontext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes each new notification replace any earlier one still showing.
        manager.notify(1, mBuilder.build());
        // stopSelf(startId) stops the service only if no newer start command has arrived.
        stopSelf(startId);

        // Not restarted after being killed; each start posts exactly one notification and stops.
        return START_NOT_STICKY;
    }
    private String getNameApplication(Context context){
        PackageManager applicationManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = applicationManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        // Gives the app label, or "" when the package cannot be found.
        return (String)(applicationInfo != null ? applicationManager.getApplicationLabel(applicationInfo) : "");
    }
    // Save count notifications
    public static void saveCount(){
        int count;
        count = zenbeFen.getCount(zenbeFen.mcontext); // Get todo shared preference
        zenbeFen.setCounNotification(zenbeFen.mcontext, count + 1);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
