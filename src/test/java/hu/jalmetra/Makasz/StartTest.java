package hu.jalmetra.Makasz;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.Makasz.Activity.MyContentViewActivity;
import hu.jalmetra.Makasz.Activity.MySplashActivity;
import hu.jalmetra.Makasz.dialog.MakaszNetCheckDialog1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.freshDatabase();
        Host.startProviders();
        Host.network(-1);
    }

    static void storeProject(Application app, int framework) {
        SQLiteDatabase db = DatabaseHandler.getInstance(app).getDb();
        db.execSQL("INSERT INTO project(id, lang, version, framework, start_page, title) VALUES (1, 'hu', 1, ?, 10, 'P')", new Object[] { framework });
        db.execSQL("INSERT INTO content(id, lang, project_id, type, title, content_start, content_end) VALUES (10, 'hu', 1, 1, 'Start', '<p>Hello</p>', '')");
    }

    /** Offline with the project stored: discount tables made, the content viewer started, the splash's wake lock let go. */
    @Test
    public void offlineWithProjectStartsContentViewer() {
        storeProject(app, 4);
        ActivityController<MySplashActivity> screen = Robolectric.buildActivity(MySplashActivity.class).setup();
        MySplashActivity splash = screen.get();
        Host.idle(300);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertTrue(splash.isFinishing());
        screen.pause().stop().destroy();
        assertFalse(lock.isHeld());
        assertEquals(3, DatabaseUtils.queryNumEntries(DatabaseHandler.getInstance(app).getDb(), "sqlite_master", "name IN ('manufacturer', 'store', 'product')"));
        Intent next = shadowOf(app).peekNextStartedActivity();
        assertEquals(MyContentViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Host.startNext() instanceof MyContentViewActivity);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Fresh install offline: the no-internet dialog, nothing started. */
    @Test
    public void freshInstallOfflineShowsNetCheckDialog() {
        Robolectric.buildActivity(MySplashActivity.class).setup().get();
        Host.idle(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MakaszNetCheckDialog1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    /** A stored project built for an older framework is downloaded again: first-run path. */
    @Test
    public void olderFrameworkForcesFirstRun() {
        storeProject(app, 3);
        Robolectric.buildActivity(MySplashActivity.class).setup().get();
        Host.idle(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MakaszNetCheckDialog1);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
