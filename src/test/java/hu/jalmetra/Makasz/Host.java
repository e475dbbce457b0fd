package hu.jalmetra.Makasz;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Android does and Robolectric does not: it starts the content providers
 * that the Firebase and Picasso AARs declare, sets the connection, and starts the activities the
 * app asks for.
 */
public final class Host {
    private Host() {
    }

    public static void startProviders() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "hu.jalmetra.Makasz.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "hu.jalmetra.Makasz.com.squareup.picasso");
    }

    /**
     * A fresh database for the test: DatabaseHandler's singleton (one per process on Android)
     * outlives Robolectric's per-test application and would keep the last test's rows.
     */
    public static void freshDatabase() {
        try {
            java.lang.reflect.Field f = hu.jalmetra.EContentViewer.db.DatabaseHandler.class.getDeclaredField("instance");
            f.setAccessible(true);
            hu.jalmetra.EContentViewer.db.DatabaseHandler old = (hu.jalmetra.EContentViewer.db.DatabaseHandler) f.get(null);
            if (old != null)
                old.getDb().close();
            f.set(null, null);
            hu.jalmetra.EContentViewer.db.DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** type: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE; -1 for no connection. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the background work it waits on has had time to finish. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock moving on too (delayed messages), until done holds; 15 s at most. Returns whether it holds. */
    public static boolean until(BooleanSupplier done) {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            idle(100);
        }
        return done.getAsBoolean();
    }

    /** Whether a MyCheckBox shows its checked image, as the user sees it. */
    public static boolean checked(android.view.View box) {
        return shadowOf(((android.widget.ImageView) box).getDrawable()).getCreatedFromResId() == R.drawable.cb_checked;
    }

    /** Starts the next activity the app asked for (in this app), as Android would; null if none. */
    @SuppressWarnings("unchecked")
    public static Activity startNext() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName c = intent.getComponent();
            if (c == null || !c.getPackageName().equals(app.getPackageName()))
                continue;
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
                return Robolectric.buildActivity(cls, intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
}
