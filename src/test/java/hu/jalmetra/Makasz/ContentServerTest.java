/*
 * Drives the splash screen and the settings screen through a first install and through content
 * updates against ServerStub, which serves a temporary copy of stubs/data. It then checks the
 * resulting SQLite rows, files and dialogs. The copy is made once for the class. Each test starts
 * from a fresh database with the discount tables created and the served info reset to version 1
 * and framework 4. The test then changes the served info or installs an old project to choose
 * which offer the app shows. Helpers wait through Host, read dialog texts and count rows, and most
 * tests end by comparing the installed version and row counts with what was served.
 */
package hu.jalmetra.Makasz;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.EContentViewer.dialog.DownloadDialog;
import hu.jalmetra.Makasz.Activity.MakaszSettings;
import hu.jalmetra.Makasz.Activity.MyContentViewActivity;
import hu.jalmetra.Makasz.Activity.MySplashActivity;
import hu.jalmetra.Makasz.dialog.HCContentUpdateDialog;
import hu.jalmetra.Makasz.dialog.MakaszNetCheckDialog2;
import hu.jalmetra.Makasz.dialog.MyDownloadDialog;
import hu.jalmetra.Makasz.dialog.Makasz_BaseDialog;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * First run and content updates against the stand-in, serving a copy of stubs/data whose
 * project has a 3.25 MiB file more (full download about 3.3 MB).
 */
@RunWith(RobolectricTestRunner.class)
public class ContentServerTest {
    /**
     * Root of the served copy; it is static because the copy lives for the whole class, is
     * rewritten by info() between tests and is deleted in stopServer.
     */
    static Path data;
    Application app;
    SQLiteDatabase db;

    @BeforeClass
    public static void server() throws Exception {
        data = Files.createTempDirectory("makasz-content");
        Path stubs = Paths.get("stubs/data");
        try (Stream<Path> s = Files.walk(stubs)) {
            // Files.walk yields each directory before its contents, so createDirectories runs
            // before any file is copied into it. relativize and resolve map each path under
            // stubs/data to the same relative path under data.
            for (Path p : (Iterable<Path>) s::iterator) {
                Path copy = data.resolve(stubs.relativize(p).toString());
                if (Files.isDirectory(p))
                    Files.createDirectories(copy);
                else
                    Files.copy(p, copy);
            }
        }
        // Adds a zero-filled file of 3 × 1024 × 1024 + 256 × 1024 = 3,407,872 bytes (3.25 MiB) to
        // project 1, which makes the download large enough for the sizes shown in the dialogs to
        // be checked.
        Files.write(data.resolve("project/1/files/nagy.bin"), new byte[3 * 1024 * 1024 + 256 * 1024]);
        ServerStub.start(data.toString());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ServerStub.stop();
        try (Stream<Path> s = Files.walk(data)) {
            // Reverse order puts each path after its children, so data/project/1/info.json is
            // deleted before data/project/1 and that before data/project; File.delete does not
            // remove a non-empty directory.
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /**
     * The order matters. The database is recreated before the providers start and before the
     * handle is taken, so db points at the empty database. The discount tables exist before any
     * download, so counting manufacturer rows works from the start. info(1, 4) undoes whatever
     * version or framework an earlier test wrote into the shared copy.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.freshDatabase();
        Host.startProviders();
        db = DatabaseHandler.getInstance(app).getDb();
        SuppliersDownload.createDiscountTablesIfRequired();
        info(1, 4);
    }

    /** The stand-in's project: this version, this framework on the market. */
    static void info(int version, int maxFramework) throws Exception {
        // Reads the untouched original under stubs/data rather than the copy, so every call starts
        // from the same file and only version and maxFrameworkOnMarket differ, even after a test
        // has overwritten the copy.
        JsonObject i = JsonParser.parseString(Files.readString(Paths.get("stubs/data/project/1/info.json"))).getAsJsonObject();
        i.addProperty("version", version);
        i.addProperty("maxFrameworkOnMarket", maxFramework);
        Files.writeString(data.resolve("project/1/info.json"), i.toString());
    }

    /** An installed version 1 of project 1 with one page (10) that the server's project lacks. */
    void installOld() {
        // Version 1 and framework 4 equal the reset served info, so with info(1, 4) nothing is
        // newer; the row for page 10 shows whether an update replaced the old content or kept it.
        db.execSQL("INSERT INTO project(id, lang, version, framework, start_page, title) VALUES (1, 'hu', 1, 4, 10, 'P')");
        db.execSQL("INSERT INTO content(id, lang, project_id, type, title) VALUES (10, 'hu', 1, 1, 'Régi')");
    }

    /** Rows of the table in the stand-in's project. */
    static int served(String table) throws Exception {
        // Reads the original tables.json, which the copy serves unchanged, so the array size is
        // the row count a full download should leave.
        return JsonParser.parseString(Files.readString(Paths.get("stubs/data/project/1/tables.json"))).getAsJsonObject().getAsJsonArray(table).size();
    }

    /**
     * where is an SQL condition without the WHERE keyword, or null to count every row.
     */
    long count(String table, String where) {
        return DatabaseUtils.queryNumEntries(db, table, where);
    }

    long version() {
        return DatabaseUtils.longForQuery(db, "SELECT version FROM project WHERE id = 1", null);
    }

    /** The latest shown dialog of the class that is still showing, else null. */
    static <T extends Dialog> T showing(Class<T> cls) {
        // Walks every dialog shown so far in order and lets each instance of cls overwrite the
        // result, so only the latest one decides. If an earlier one is still showing but a later
        // one was dismissed, the result is null.
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (cls.isInstance(d))
                found = d.isShowing() ? cls.cast(d) : null;
        return found;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static MySplashActivity splash() {
        return Robolectric.buildActivity(MySplashActivity.class).setup().get();
    }

    /** The splash finished and the content screen is what it started. */
    static Activity goesOn(Activity splash) {
        // Host.until reports whether the condition came true, so a splash that never finishes
        // fails here rather than at later asserts.
        assertTrue(Host.until(splash::isFinishing));
        Activity next = Host.startNext();
        assertTrue(next instanceof MyContentViewActivity);
        return next;
    }

    /**
     * On Wi-Fi the splash goes on with no click. The test checks the version, the content and
     * parameter row counts, a project file on disk, the discount rows and the page the viewer
     * loaded.
     */
    @Test
    public void firstRunOnWifiDownloadsProjectAndStartsAtStartPage() throws Exception {
        Host.network(TYPE_WIFI);
        Activity viewer = goesOn(splash());
        assertEquals(1, version());
        assertEquals(served("content"), count("content", null));
        assertEquals(served("project_param"), count("project_param", null));
        assertTrue(new File(ApplicationContext.getAppPath(), "1/files/logo.png").isFile());
        assertTrue(count("manufacturer", null) > 0);
        // Host.idle(300) lets the viewer load its page before the WebView's last
        // loadDataWithBaseURL is read. The base URL must be the project's files directory so that
        // relative names such as logo.png resolve there.
        Host.idle(300);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) ((ViewGroup) viewer.findViewById(R.id.layout)).getChildAt(0)).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("<h1>Kedvezménykalauz</h1>"));
        assertEquals("file://" + ApplicationContext.getAppPath() + "/1/files/", page.baseUrl);

        // a second start, the project current: no download, no dialog
        db.execSQL("UPDATE content SET title = 'helyi' WHERE id = 1");
        // The title changed locally survives the second start, and the number of shown dialogs
        // stays the same; together they show the project was neither downloaded again nor offered.
        int dialogs = ShadowDialog.getShownDialogs().size();
        goesOn(splash());
        assertEquals(1, count("content", "id = 1 AND title = 'helyi'"));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void firstRunOnMobileDataShowsSizeThenDownloads() throws Exception {
        Host.network(TYPE_MOBILE);
        MySplashActivity splash = splash();
        // The wait also requires that the message no longer contains %d, so the comparison only
        // sees the text after the size has been put in.
        assertTrue(Host.until(() -> showing(MakaszNetCheckDialog2.class) != null && !text(showing(MakaszNetCheckDialog2.class), R.id.tv_message).contains("%d")));
        MakaszNetCheckDialog2 ask = showing(MakaszNetCheckDialog2.class);
        assertEquals("Mobilinternetet használ. A letöltés kb. 3 MB adatforgalommal jár.", text(ask, R.id.tv_message));
        ask.findViewById(R.id.bt_download).performClick();
        goesOn(splash);
        assertEquals(served("content"), count("content", null));
    }

    /** Update replaces the rows with the new version's and goes on. */
    @Test
    public void newerVersionOnWifiIsOfferedAndUpdateDownloadsIt() throws Exception {
        installOld();
        info(2, 4);
        Host.network(TYPE_WIFI);
        MySplashActivity splash = splash();
        assertTrue(Host.until(() -> showing(HCContentUpdateDialog.class) != null));
        HCContentUpdateDialog offer = showing(HCContentUpdateDialog.class);
        // The offer shows the size with one decimal and a decimal comma, next to the update note
        // from the served info.
        assertEquals("Új tartalom érhető el (3,3 MB). Letölti most?", text(offer, R.id.tv_message));
        assertEquals("Új partnerek és frissített kedvezmények.", text(offer, R.id.tv_update_message));
        offer.findViewById(R.id.bt_update).performClick();
        goesOn(splash);
        assertEquals(2, version());
        // Page 10 from installOld is gone, so the update replaced the old rows instead of adding
        // the new ones beside them.
        assertEquals(0, count("content", "id = 10"));
        assertEquals(served("content"), count("content", null));
        assertTrue(count("manufacturer", null) > 0);
    }

    /**
     * bt_later continues to the viewer and leaves the installed project untouched: still version 1
     * with only installOld's single content row.
     */
    @Test
    public void laterGoesOnWithoutUpdate() throws Exception {
        installOld();
        info(2, 4);
        Host.network(TYPE_WIFI);
        MySplashActivity splash = splash();
        assertTrue(Host.until(() -> showing(HCContentUpdateDialog.class) != null));
        showing(HCContentUpdateDialog.class).findViewById(R.id.bt_later).performClick();
        goesOn(splash);
        assertEquals(1, version());
        assertEquals(1, count("content", null));
    }

    /** A newer framework on the market: refresh opens the store page, cancel goes on. */
    @Test
    public void newerAppOnMarketOffersStore() throws Exception {
        installOld();
        // The installed framework is 4, so a maxFramework of 5 marks the app as out of date, on
        // top of the newer content version.
        info(2, 5);
        Host.network(TYPE_WIFI);
        splash();
        assertTrue(Host.until(() -> showing(Makasz_BaseDialog.class) != null));
        Makasz_BaseDialog offer = showing(Makasz_BaseDialog.class);
        assertEquals("Új verzió", text(offer, R.id.tvTitle));
        // btnSend does not go on to the viewer; it starts a view intent for this package's store
        // page.
        offer.findViewById(R.id.btnSend).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=hu.jalmetra.Makasz", store.getDataString());

        // With version 1 the content is current, yet the framework offer still appears, so it
        // depends on the framework alone. btn2 dismisses it and the start continues with version
        // 1.
        info(1, 5);
        MySplashActivity splash = splash();
        assertTrue(Host.until(() -> showing(Makasz_BaseDialog.class) != null));
        showing(Makasz_BaseDialog.class).findViewById(R.id.btn2).performClick();
        goesOn(splash);
        assertEquals(1, version());
    }

    /**
     * On mobile data the update button first asks about data use. Host.idle(300) with the version
     * still 1 shows that nothing is downloaded before bt_download is pressed.
     */
    @Test
    public void mobileDataNotAllowedAsksAgainBeforeUpdate() throws Exception {
        installOld();
        info(2, 4);
        Host.network(TYPE_MOBILE);
        MySplashActivity splash = splash();
        assertTrue(Host.until(() -> showing(HCContentUpdateDialog.class) != null));
        showing(HCContentUpdateDialog.class).findViewById(R.id.bt_update).performClick();
        MakaszNetCheckDialog2 ask = showing(MakaszNetCheckDialog2.class);
        assertEquals("Mobilinternetet használ. A letöltés kb. 3 MB adatforgalommal jár.", text(ask, R.id.tv_message));
        Host.idle(300);
        assertEquals(1, version());
        ask.findViewById(R.id.bt_download).performClick();
        goesOn(splash);
        assertEquals(2, version());
    }

    /**
     * With the reset info the installed version 1 is current, so the settings check answers with a
     * message naming that version. After info(2, 4) it offers the update and downloads it on the
     * settings screen behind a progress dialog.
     */
    @Test
    public void settingsCheckUpdatesTellsVersionOrUpdates() throws Exception {
        installOld();
        Host.network(TYPE_WIFI);
        ActivityController<MakaszSettings> screen = Robolectric.buildActivity(MakaszSettings.class, new Intent().putExtra("lang", "hu")).setup();
        MakaszSettings settings = screen.get();
        settings.findViewById(R.id.btnCheckUpdates).performClick();
        assertTrue(Host.until(() -> showing(Makasz_BaseDialog.class) != null));
        assertEquals("Nincs újabb tartalom. A jelenlegi verzió: 1", text(showing(Makasz_BaseDialog.class), R.id.textView));

        info(2, 4);
        settings.findViewById(R.id.btnCheckUpdates).performClick();
        assertTrue(Host.until(() -> showing(HCContentUpdateDialog.class) != null));
        HCContentUpdateDialog offer = showing(HCContentUpdateDialog.class);
        assertEquals("Új partnerek és frissített kedvezmények.", text(offer, R.id.tv_update_message));
        offer.findViewById(R.id.bt_update).performClick();
        DownloadDialog progress = showing(DownloadDialog.class);
        assertNotNull(progress);
        screen.pause().resume(); // the user looks away and back while it downloads
        // Waits for the progress dialog to close and for the discount rows to arrive. Then the bar
        // must be full, and the wake lock taken during the download must be released.
        assertTrue(Host.until(() -> !progress.isShowing() && count("manufacturer", null) > 0));
        assertEquals(2, version());
        assertEquals(progress.getMax(), progress.getProgress());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // once the discount refresh that followed is done, a further update shows its progress too
        assertTrue(Host.until(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MyDownloadDialog && !d.isShowing()).count() == 1));
        info(3, 4);
        settings.findViewById(R.id.btnCheckUpdates).performClick();
        assertTrue(Host.until(() -> showing(HCContentUpdateDialog.class) != null));
        showing(HCContentUpdateDialog.class).findViewById(R.id.bt_update).performClick();
        DownloadDialog next = showing(DownloadDialog.class);
        // Counting closed MyDownloadDialog instances tells the discount refreshes apart: the
        // refresh after version 2 makes 1 and the one after version 3 makes 2.
        assertTrue(Host.until(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MyDownloadDialog && !d.isShowing()).count() == 2));
        assertEquals(3, version());
        assertEquals(next.getMax(), next.getProgress());
        // After the updates, finishing settings reports RESULT_OK to its caller.
        settings.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    /** The stand-in answering nonsense or down: the start goes on without an update, a first run without a crash. */
    @Test
    public void serverNonsenseOrDownGoesOnWithoutUpdate() throws Exception {
        Host.network(TYPE_WIFI);
        installOld();
        // Info without a version field must not produce an offer; setUp's info(1, 4) writes a
        // valid file again for the tests that follow.
        Files.writeString(data.resolve("project/1/info.json"), "{\"id\": 1}");
        goesOn(splash());
        assertNull(showing(HCContentUpdateDialog.class));
        try {
            ServerStub.stop();
            goesOn(splash());
            assertNull(showing(HCContentUpdateDialog.class));
            assertEquals(1, version());

            // With no project installed and the server down, the splash still goes on and no
            // project row is created.
            db.execSQL("DELETE FROM project");
            goesOn(splash());
            Host.idle(300);
            assertEquals(0, count("project", null));
        } finally {
            // Restarts with the same root, so stopServer and the remaining tests find the server
            // serving the copy.
            ServerStub.start(data.toString());
        }
    }
}
