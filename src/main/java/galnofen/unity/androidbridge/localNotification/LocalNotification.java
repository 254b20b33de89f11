/*
 * Broadcast receiver that turns an alarm's extras into a status-bar notification. It reads the
 * title, message, id and auto-cancel flag from the intent. It builds the notification with the
 * app's app_icon drawable and the default sound, vibration and lights, and tapping it opens
 * GalnofenUnityPlayerProxyActivity. A partial wake lock, shared by all deliveries, is held while
 * the notification is posted.
 */
package galnofen.unity.androidbridge.localNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import galnofen.unity.androidbridge.GalnofenUnityPlayerProxyActivity;

public class LocalNotification extends BroadcastReceiver {

    private static final String WAKELOCK_KEY = "LocalNotification_WAKE_LOCK";
    /**
     * Created on the first broadcast and reused by every later one.
     */
    private static PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Locking on the class keeps each acquire and release pair from interleaving with another
        // delivery's pair on the shared wake lock.
        synchronized (LocalNotification.class) {
            if (null == wakeLock) {
                PowerManager pm = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        WAKELOCK_KEY);
            }
            wakeLock.acquire();

            Bundle bundle = intent.getExtras();
            String title = bundle.getString("title");
            String msg = bundle.getString("msg");
            // getInt gives 0 when the extra is missing. Posting with an id already in use replaces
            // that notification.
            int id = bundle.getInt("id");
            boolean isAutoCancel = bundle.getBoolean("isAutoCancel");

            String packageName = context.getPackageName();
            Resources res = context.getResources();

            if (packageName != null) {
                Log.d("superstarstory", "The package name is: " + packageName);
            } else {
                Log.d("superstarstory", "The package name is null");
            }

            // get the app icon id
            int appIconId = res.getIdentifier("app_icon", "drawable",
                    packageName);

            Intent activityIntent = new Intent(context,
                    GalnofenUnityPlayerProxyActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent to the proxy activity.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, activityIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // get notification manager
            NotificationManager mNM = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    context);
            mBuilder.setSmallIcon(appIconId);
            mBuilder.setAutoCancel(isAutoCancel);
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(msg);
            mBuilder.setContentIntent(contentIntent);

            mNM.notify(id, mBuilder.build());

            // The lock is released in the same synchronized block, so it is held only for the time
            // it takes to post.
            wakeLock.release();
        }


    }

}
