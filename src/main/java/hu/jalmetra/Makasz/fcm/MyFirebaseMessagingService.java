/*
 * Handles Firebase Cloud Messaging callbacks. On a token refresh it saves the current token when
 * it differs from the stored one and, if push is enabled and Conn.isOnline() returns nonzero,
 * registers it with the server in the background. Each incoming message's text is passed to
 * Notifications.getNotification.
 */
package hu.jalmetra.Makasz.fcm;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.Makasz.MyConn;
import hu.jalmetra.Makasz.MyPreferences;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String newToken) {
        String token = FirebaseInstanceId.getInstance().getToken();

        Log.d("token", String.valueOf(token));

        //token is changed & not same as we saved
        if (token != null && !MyPreferences.getGCMToken(getApplicationContext()).equals(token)) {
            MyPreferences.saveGCMToken(getApplicationContext(), token);

        // This check sits inside the change check, so the server is contacted only right after a
        // new, different token has been saved.
        if(MyPreferences.isPushSubscribed(getApplicationContext()) && Conn.isOnline() != 0)
            subscribeToPush(token);
        }
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Get message
        String from_server = remoteMessage.getData().get("message");
        // The data payload's "message" value wins; the notification body is used only when that
        // value is null or empty and the message has a notification part.
        String message = (Toolkit.isNullOrEmpty(from_server) && remoteMessage.getNotification() != null) ?
                remoteMessage.getNotification().getBody() : from_server;

        Notifications.getNotification(this, message);
    }

    public void subscribeToPush(final String token) {
        // MyConn.subscribeToPush runs in doInBackground, keeping the server call off the calling
        // thread.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                MyConn.subscribeToPush(getApplicationContext(), token);
                return null;
            }
        };
        task.execute();
    }
}
