/*
 * Robolectric tests of the discount data refresh, started from the settings button, the search
 * screen and the splash screen with auto update, all fetching from the ServerStub class rule.
 * setUp rebuilds the database, starts the providers, sets a Wi-Fi connection and seeds one
 * manufacturer with one category link, so counts() reads OLD before any refresh. Each test clicks
 * or launches, then polls Host.until until enough DownloadDialogs have been shown and dismissed
 * (closed()), and compares counts() with NEW for a replaced data set or OLD for one left alone.
 * Mobile-data and offline runs first show a question or retry dialog, and a download starts only
 * from its button.
 */
package hu.jalmetra.Makasz;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.EContentViewer.dialog.DownloadDialog;
import hu.jalmetra.Makasz.Activity.MakaszSettings;
import hu.jalmetra.Makasz.Activity.MyContentViewActivity;
import hu.jalmetra.Makasz.Activity.MySplashActivity;
import hu.jalmetra.Makasz.Activity.SearchActivity;
import hu.jalmetra.Makasz.db.DAO.ManufacturerDAO;
import hu.jalmetra.Makasz.dialog.MakaszNetCheckDialog2;
import hu.jalmetra.Makasz.dialog.MakaszNetCheckDialog3;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The discount refresh (start-up, settings, search) replaces the discount tables from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiscountTest {
    /** Rows of manufacturer_category, manufacturer, manufacturer_to_category, store, product. */
    static final String OLD = "0,1,1,0,0", NEW = "11,5,6,7,6";
    /**
     * The application and database handle of the running test, both set in setUp.
     */
    Application app;
    /**
     * Taken only after Host.freshDatabase, so it is the new connection and not the closed one of
     * an earlier test.
     */
    SQLiteDatabase db;

    /**
     * One server for the whole class; failedDownloadKeepsOldRows stops it and serves altered data,
     * so its finally block must call ServerStub.start() again for the tests that run after it.
     */
    @ClassRule
    public static final ServerStub STAND_IN = new ServerStub();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.freshDatabase();
        Host.startProviders();
        Host.network(ConnectivityManager.TYPE_WIFI);
        db = DatabaseHandler.getInstance(app).getDb();
        // The discount tables must exist before the two inserts below can run.
        SuppliersDownload.createDiscountTablesIfRequired();
        // These two rows are the only ones before a refresh, so OLD reads "0,1,1,0,0": no
        // category, one manufacturer, one link, no store, no product.
        db.execSQL("INSERT INTO manufacturer(id, name) VALUES (99, 'Régi partner')");
        db.execSQL("INSERT INTO manufacturer_to_category VALUES (99, 11)");
    }

    /**
     * Joins the five row counts with commas, in the same table order as OLD and NEW. The separator
     * is empty for the first value only, because sb is still empty then, so five counts give four
     * commas, e.g. "11,5,6,7,6".
     */
    String counts() {
        StringBuilder sb = new StringBuilder();
        for (String t : new String[] { "manufacturer_category", "manufacturer", "manufacturer_to_category", "store", "product" }) {
            // COUNT(*) always yields exactly one row, so moveToFirst cannot fail, and
            // try-with-resources closes each cursor before the next table is read.
            try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + t, null)) {
                c.moveToFirst();
                sb.append(sb.length() == 0 ? "" : ",").append(c.getInt(0));
            }
        }
        return sb.toString();
    }

    static <T extends Activity> T start(Class<T> cls) {
        // setup() runs the activity through create, start and resume, so its buttons can be
        // clicked right away; every activity gets the "hu" language extra.
        return Robolectric.buildActivity(cls, new Intent().putExtra("lang", "hu")).setup().get();
    }

    /** Progress dialogs of the refreshes that were shown and are closed again. */
    static int closed() {
        // Shown dialogs build up over the whole test, so a second or third refresh in the same
        // test raises the count to 2 or 3, and a dialog still on screen is not counted.
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof DownloadDialog && !d.isShowing())
                n++;
        return n;
    }

    @Test
    public void settingsRefreshReplacesDiscountTables() {
        start(MakaszSettings.class).findViewById(R.id.bt_download_data).performClick();
        // until only returns whether the condition held; if it timed out, the assertion on the
        // next line fails.
        Host.until(() -> closed() == 1);
        assertEquals(1, closed());
        assertEquals(NEW, counts());
        assertEquals("Napfény Étterem", ManufacturerDAO.getInstance(app).selectById(1).getName());
        // The refreshed manufacturer 1 must carry the card list [1, 2], and a select on category
        // 32 with empty text filters must return [3].
        assertEquals(Arrays.asList(1, 2), ManufacturerDAO.getInstance(app).selectById(1).getAcceptedCardIds());
        assertEquals(Arrays.asList(3), ManufacturerDAO.getInstance(app).select(Arrays.asList(32), "", ""));
    }

    /** The rebuilt category list starts unchecked; select-all then picks the new categories alone. */
    @Test
    public void searchRefreshShowsNewDataAndUpdateTime() {
        db.execSQL("INSERT INTO manufacturer_category(id, name, parent_id) VALUES (9, 'Régi', 0), (91, 'Régi bolt', 9)");
        SearchActivity search = start(SearchActivity.class);
        LinearLayout list = search.findViewById(R.id.list);
        Host.until(() -> list.getChildCount() == 1);
        ((LinearLayout) list.getChildAt(0).findViewById(R.id.ll_sub_categories)).getChildAt(0).findViewById(R.id.checkBox).performClick();
        assertEquals(Arrays.asList(91), search.selectedCategories);
        TextView lastUpdate = search.findViewById(R.id.tv_last_update);
        // The update label stays empty until a refresh has run.
        assertEquals("", lastUpdate.getText().toString());
        search.findViewById(R.id.bt_refresh).performClick();
        // Waits for both the closed progress dialog and the rebuilt list of four top rows, since
        // the list can be redrawn after the dialog closes.
        Host.until(() -> closed() == 1 && list.getChildCount() == 4);
        assertEquals(1, closed());
        assertEquals(NEW, counts());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Checks only the prefix: the last_update string, one space, then today's date in
        // yyyy-MM-dd form.
        assertTrue(lastUpdate.getText().toString().startsWith(app.getString(R.string.last_update) + " " + today));
        assertEquals(4, list.getChildCount());
        search.findViewById(R.id.cbSelectAll).performClick();
        // Sorted because the order of selectedCategories is not fixed; 91 is no longer among them,
        // as it is gone after the refresh.
        assertEquals(Arrays.asList(11, 12, 21, 22, 31, 32, 41), search.selectedCategories.stream().sorted().toList());
    }

    @Test
    public void startUpWithAutoUpdateRefreshesThenOpensContent() {
        // A project row for "hu" that the splash screen opens once the refresh is done.
        db.execSQL("INSERT INTO project(id, lang, version, framework, start_page, title) VALUES (1, 'hu', 1, 4, 10, 'P')");
        // With auto update on, the splash screen refreshes the discount tables before it moves on.
        MyPreferences.saveAutoUpdate(app, true);
        Robolectric.buildActivity(MySplashActivity.class).setup();
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(NEW, counts());
        assertEquals(MyContentViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mobileDataWithoutPermissionAsksFirst() {
        // A mobile connection while mobile data is not allowed: the click shows a question dialog
        // instead of downloading.
        Host.network(ConnectivityManager.TYPE_MOBILE);
        ApplicationContext.setUseMobileData(false);
        start(MakaszSettings.class).findViewById(R.id.bt_download_data).performClick();
        // A fixed 300 ms is enough for the dialog to appear; OLD counts then prove no download has
        // started yet.
        Host.idle(300);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof MakaszNetCheckDialog2 && ask.isShowing());
        assertEquals(OLD, counts());
        // Confirming on bt_download starts the download the question held back.
        ask.findViewById(R.id.bt_download).performClick();
        Host.until(() -> closed() == 1);
        assertEquals(NEW, counts());
    }

    @Test
    public void offlineRetryRunsDownload() {
        // -1 makes Host.network set no active network at all, so the refresh shows the retry
        // dialog.
        Host.network(-1);
        start(SearchActivity.class).findViewById(R.id.bt_refresh).performClick();
        Host.idle(300);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry instanceof MakaszNetCheckDialog3 && retry.isShowing());
        assertEquals(OLD, counts());
        // The connection is back before the retry click, so bt_again runs the download rather than
        // another retry dialog.
        Host.network(ConnectivityManager.TYPE_WIFI);
        retry.findViewById(R.id.bt_again).performClick();
        Host.until(() -> closed() == 1);
        assertFalse(retry.isShowing());
        assertEquals(NEW, counts());
    }

    /** A stand-in that is down, that fails one of the four lists, or whose rows cannot be stored, leaves the old rows. */
    @Test
    public void failedDownloadKeepsOldRows() throws Exception {
        try {
            // With the server down the progress dialog still closes, so closed() reaches 1 while
            // the tables keep OLD.
            ServerStub.stop();
            MakaszSettings settings = start(MakaszSettings.class);
            settings.findViewById(R.id.bt_download_data).performClick();
            Host.until(() -> closed() == 1);
            assertEquals(1, closed());
            assertEquals(OLD, counts());

            // A copy of the stub data without its "products" list, served from a temporary
            // directory, for the case of one list failing.
            Path data = Files.createTempDirectory("makasz-data");
            JsonObject json = JsonParser.parseString(Files.readString(Paths.get("stubs/data/makasz.json"))).getAsJsonObject();
            json.remove("products");
            Files.writeString(data.resolve("makasz.json"), json.toString());
            ServerStub.start(data.toString());
            settings.findViewById(R.id.bt_download_data).performClick();
            // Waits for 2 because the first refresh's dialog is still among the shown ones.
            Host.until(() -> closed() == 2);
            assertEquals(2, closed());
            assertEquals(OLD, counts());

            // The same directory is rewritten with the full data plus a JSON null in "products", a
            // row that cannot be stored; the server is not started again.
            json = JsonParser.parseString(Files.readString(Paths.get("stubs/data/makasz.json"))).getAsJsonObject();
            json.getAsJsonArray("products").add(JsonNull.INSTANCE);
            Files.writeString(data.resolve("makasz.json"), json.toString());
            settings.findViewById(R.id.bt_download_data).performClick();
            Host.until(() -> closed() == 3);
            assertEquals(3, closed());
            assertEquals(OLD, CompletableFuture.supplyAsync(this::counts).get(10, TimeUnit.SECONDS)); // an open transaction blocks the read
        } finally {
            // Brings the server back with no argument even when an assertion above failed.
            ServerStub.start();
        }
    }
}
