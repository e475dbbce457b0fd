/*
 * Builds and posts high-importance notifications that show a message under the push_title string,
 * then plays the default notification sound. getNotification opens MyContentViewActivity on tap
 * and stays in the shade afterwards. setNotification opens MySplashActivity and dismisses itself
 * on tap. Both methods follow the same order: create the channel on Android O and later, configure
 * the builder, attach a PendingIntent whose flags depend on the API level, post, then play the
 * ringtone.
 */
package hu.jalmetra.Makasz.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import hu.jalmetra.Makasz.Activity.MySplashActivity;
import hu.jalmetra.Makasz.Activity.MyContentViewActivity;
import hu.jalmetra.Makasz.R;

/**
 * Both methods post to channel "my_channel_id". getNotification uses notification id 1 and
 * setNotification the caller's id, so each replaces only an earlier notification of that id.
 */
public class Notifications {

    public static void getNotification(Context context, String message){

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent resultIntent = new Intent(context, MyContentViewActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset it, so only the first call
            // defines it and later calls keep the user's channel settings.
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_id", "my_channel_name", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "my_channel_id");
        notificationBuilder.setContentTitle(context.getString(R.string.push_title));
        notificationBuilder.setSmallIcon(R.drawable.icon);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        // Priority only matters before Android O; from O on, the channel's IMPORTANCE_HIGH
        // decides.
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        // With auto-cancel off, the notification remains after the user taps it.
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setChannelId("my_channel_id");
        // The pattern is wait then vibrate: wait 100 ms, then vibrate 250 ms.
        notificationBuilder.setVibrate(new long[]{100, 250});
        // The blue LED is on for 500 ms and off for 2000 ms, on devices that have one.
        notificationBuilder.setLights(Color.BLUE, 500, 2000);


        // FLAG_IMMUTABLE exists from API 23 (M), hence the version split; older versions get
        // FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With request code 0 and the same target intent, the same PendingIntent is reused,
            // and FLAG_UPDATE_CURRENT refreshes its extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
        } else {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
        }
        notificationManager.notify(1, notificationBuilder.build());
        // The sound is played directly after posting. getRingtone can return null, hence the
        // check.
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context, defaultSoundUri);
        if(r != null) {
            r.play();
        }

    }

    /**
     * Works like getNotification, but the caller chooses the id, so different ids give separate
     * notifications side by side.
     */
    public static void setNotification(Context context, String message, int notificationId, int flags) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        Intent resultIntent = new Intent(context, MySplashActivity.class);
        // If MySplashActivity is already in the task, the activities above it are finished.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_id", "my_channel_name", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "my_channel_id");
        notificationBuilder.setSmallIcon(R.drawable.icon);
        // Uses PRIORITY_HIGH here rather than PRIORITY_MAX as in getNotification; either is
        // honoured only below Android O.
        notificationBuilder.setContentTitle(context.getString(R.string.push_title))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true);
        notificationBuilder.setChannelId("my_channel_id");
        notificationBuilder.setVibrate(new long[]{100, 250});
        notificationBuilder.setLights(Color.BLUE, 500, 2000);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
        } else {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
        }

        // Posting with an id that is already showing updates that notification in place.
        notificationManager.notify(notificationId, notificationBuilder.build());
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context, defaultSoundUri);
        Log.d("Sikala:","Lejátszás2");
        if(r != null) {
            r.play();
        }
    }

}
