/*
 * Robolectric tests for push notifications: the settings check box subscribing and unsubscribing a
 * stored token against the stub server, the Firebase service turning incoming messages into
 * notifications, the service's own token subscription, and the notification set up by the first
 * content view. The class rule starts the stub server once for the whole class. setUp gives every
 * test a fresh database, started providers, a Wi-Fi connection and a shadow of the notification
 * manager, which the tests use to read posted notifications. The tests wait for background work
 * with Host.until or Host.idle before they assert.
 */
package hu.jalmetra.Makasz;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import hu.jalmetra.EContentViewer.MyCheckBox;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.Makasz.Activity.MakaszSettings;
import hu.jalmetra.Makasz.Activity.MyContentViewActivity;
import hu.jalmetra.Makasz.Activity.MySplashActivity;
import hu.jalmetra.Makasz.fcm.MyFirebaseMessagingService;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Push subscription at the stand-in, push messages and the first-start notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    Application app;
    /**
     * Shadow of the system notification manager; getNotification(id) and size() read what the app
     * has posted.
     */
    ShadowNotificationManager notifications;

    /**
     * Starts the stub server before the first test of the class and stops it after the last, so
     * every test here can reach its subscribe and unsubscribe endpoints.
     */
    @ClassRule
    public static final ServerStub STAND_IN = new ServerStub();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.freshDatabase();
        Host.startProviders();
        Host.network(ConnectivityManager.TYPE_WIFI);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Builds MakaszSettings through its full lifecycle with language "hu". Each call creates a new
     * activity that reads the stored preferences, which is how the tests check that a choice was
     * kept.
     */
    MakaszSettings settings() {
        return Robolectric.buildActivity(MakaszSettings.class, new Intent().putExtra("lang", "hu")).setup().get();
    }

    /** The box subscribes and unsubscribes the stored token at the stand-in, says so and keeps the choice; the token is then unknown there. */
    @Test
    public void notificationsBoxSubscribesAndUnsubscribes() {
        // A stored token and an unsubscribed state, so the box starts unchecked and the first
        // click subscribes this token.
        MyPreferences.saveGCMToken(app, "token-settings");
        MyPreferences.savePushSubscribed(app, false);
        MakaszSettings s = settings();
        MyCheckBox box = s.findViewById(R.id.cbNotifications);
        TextView label = s.findViewById(R.id.tvNotifications);
        assertFalse(Host.checked(box));
        assertEquals(app.getString(R.string.notifications_if_not_reg), label.getText().toString());

        box.performClick();
        // Subscription runs off the main thread and its toast marks the end, so the checks below
        // wait for the first toast.
        Host.until(() -> ShadowToast.shownToastCount() == 1);
        assertTrue(Host.checked(box));
        assertEquals(app.getString(R.string.notifications_if_reg), label.getText().toString());
        assertEquals(app.getString(R.string.notifications_reg_success), ShadowToast.getTextOfLatestToast());
        // A newly built settings screen shows the box checked, which proves the choice was stored
        // and not just drawn.
        assertTrue(Host.checked(settings().findViewById(R.id.cbNotifications)));

        box.performClick();
        Host.until(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(Host.checked(box));
        assertEquals(app.getString(R.string.notifications_if_not_reg), label.getText().toString());
        assertEquals(app.getString(R.string.notifications_unreg_success), ShadowToast.getTextOfLatestToast());
        assertFalse(Host.checked(settings().findViewById(R.id.cbNotifications)));
        // Unsubscribing again returns false because, after the box's unsubscription, the stub
        // server no longer knows the token.
        assertFalse(MyConn.unsubscribeFromPush(app, "token-settings"));
    }

    /** Offline the box springs back with msg_internet_need; a refused subscription or unsubscription (no token) sets it back once. */
    @Test
    public void notificationsBoxSpringsBackOfflineAndOnFailure() {
        MyPreferences.savePushSubscribed(app, false);
        MakaszSettings s = settings();
        MyCheckBox box = s.findViewById(R.id.cbNotifications);
        // Passing -1 to Host.network means no connection. The click is refused at once without a
        // server call, so no waiting is needed.
        Host.network(-1);
        box.performClick();
        assertFalse(Host.checked(box));
        assertEquals(app.getString(R.string.msg_internet_need), ShadowToast.getTextOfLatestToast());

        Host.network(ConnectivityManager.TYPE_WIFI);
        // No token was saved in this test, so the server refuses the subscription. The second
        // toast is the text "error" and the box goes back to unchecked.
        box.performClick();
        Host.until(() -> ShadowToast.shownToastCount() == 2);
        // The extra idle time shows that no further toast or box change follows the refusal, which
        // the count of 2 then confirms.
        Host.idle(500);
        assertFalse(Host.checked(box));
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());

        // Starting from subscribed, the click tries to unsubscribe with no token. The refusal puts
        // the box back to checked and shows a single toast, the third in all.
        MyPreferences.savePushSubscribed(app, true);
        MyCheckBox on = settings().findViewById(R.id.cbNotifications);
        on.performClick();
        Host.until(() -> ShadowToast.shownToastCount() == 3);
        Host.idle(500);
        assertTrue(Host.checked(on));
        assertEquals(3, ShadowToast.shownToastCount());
    }

    /** A message's "message" data, else its notification body, is posted under push_title. */
    @Test
    public void messageIsPostedAsNotification() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A message with "message" data; its text becomes the big text of notification id 1.
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("message", "Új partnerek a városban").build());
        Notification n = notifications.getNotification(1);
        assertEquals(app.getString(R.string.push_title), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Új partnerek a városban", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // A message without "message" data but with a notification body built from a bundle. The
        // body is used instead and replaces notification 1.
        Bundle b = new Bundle();
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.body", "Hétvégi akció");
        service.onMessageReceived(new RemoteMessage(b));
        assertEquals("Hétvégi akció", notifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    /** The subscription the service makes for a changed token reaches the stand-in's subscribe endpoint. */
    @Test
    public void tokenSubscription() {
        // subscribeToPush works in the background. After a second of idle time, unsubscribing the
        // token succeeds only if the subscription reached the stub server.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().subscribeToPush("token-service");
        Host.idle(1000);
        assertTrue(MyConn.unsubscribeFromPush(app, "token-service"));
    }

    /** The first content view sets up notifications once; the notification opens the splash. */
    @Test
    public void firstContentViewSetsUpNotificationOnce() {
        // Minimal project and start-content rows so that MyContentViewActivity can open content 1.
        SQLiteDatabase db = DatabaseHandler.getInstance(app).getDb();
        db.execSQL("INSERT INTO project VALUES(1,'hu',1,4,1,'Kalauz')");
        db.execSQL("INSERT INTO content VALUES(1,'hu',1,1,'Kezdolap','<h1>Kezdolap</h1>','')");
        Intent open = new Intent(app, MyContentViewActivity.class).putExtra("ContentID", 1);
        MyContentViewActivity first = Robolectric.buildActivity(MyContentViewActivity.class, open).setup().get();
        Host.until(() -> first.findViewById(R.id.layout) != null);
        // The first content view posts notification id 0, whose content intent starts
        // MySplashActivity.
        Notification n = notifications.getNotification(0);
        assertEquals(MySplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        MyContentViewActivity again = Robolectric.buildActivity(MyContentViewActivity.class, open).setup().get();
        Host.until(() -> again.findViewById(R.id.layout) != null);
        assertNotNull(again.findViewById(R.id.layout));
        // The second view posts nothing, so the setup ran only once.
        assertEquals(0, notifications.size());
    }
}
