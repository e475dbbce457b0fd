package hu.jalmetra.Makasz;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.Makasz.Activity.CardCheckActivity;
import hu.jalmetra.Makasz.Activity.CardDetailsActivity;
import hu.jalmetra.Makasz.Activity.MakaszRSSFeedItemListActivity;
import hu.jalmetra.Makasz.Activity.MakaszSettings;
import hu.jalmetra.Makasz.Activity.MyContentViewActivity;
import hu.jalmetra.Makasz.Activity.MyLeafletMapActivity;
import hu.jalmetra.Makasz.Activity.SearchActivity;
import hu.jalmetra.Makasz.db.DAO.ManufacturerDAO;
import hu.jalmetra.Makasz.db.DAO.ProductDAO;
import hu.jalmetra.Makasz.db.DAO.StoreDAO;
import hu.jalmetra.Makasz.dialog.Makasz_BaseDialog;
import hu.jalmetra.Makasz.model.CardUser;
import hu.jalmetra.Makasz.model.Manufacturer;
import hu.jalmetra.Makasz.model.Product;
import hu.jalmetra.Makasz.model.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The content viewer on a small project (start page 1, list 2, contact page 4, dynamic list 20 with
 * items 201..212, provider pages 30..46 as in stubs/data) and three providers.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The shared fixture: content rows as the first-run download stores them, and the discount tables. */
    static void fixture() {
        Host.freshDatabase();
        Host.startProviders();
        MakaszMyLocation.myLocation = null;
        MyApplicationContext.currentManufacturerId = 0;
        ApplicationContext.parentNextPages.clear();
        SQLiteDatabase db = DatabaseHandler.getInstance(app()).getDb();
        db.execSQL("INSERT INTO project VALUES(1,'hu',1,4,1,'Kalauz')");
        String[][] c = {{"1", "1", "<h1>Kezdolap</h1>", ""}, {"2", "2", "<ul class=\"menu\">", "</ul>"},
                {"111", "3", "<li>Kartyak</li>", ""}, {"112", "3", "<li>Kapcsolat</li>", ""},
                {"4", "1", "<h1>Kapcsolat</h1>", ""}, {"20", "22", "<ul class=\"lista\">", "</ul>"},
                {"30", "30", "<h1><!-- PH_TITLE_PH --></h1><a class=\"kedvencek-gomb\"></a><!-- PH_DESCRIPTION_PH --><!-- PH_PHONENUMBER_PH -->"
                        + "<!-- PH_EMAIL_PH --><!-- PH_HOMEPAGE_PH --><!-- PH_KARTYA_MAKASZ_PH --><!-- PH_KARTYA_MYFITNESS_PH -->"
                        + "<!-- PH_KARTYA_MYLADY_PH --><!-- PH_KARTYA_MYBABY_PH --><div class=\"button-stores\"><a onclick=\"linkMe(42)\">Uzletek</a></div>"
                        + "<div class=\"button-products\"><a onclick=\"linkMe(41)\">Termekek</a></div>", ""},
                {"40", "31", "<h1>Partnerek</h1><a class=\"legkozelebb-gomb\" onclick=\"linkOrder(-1)\"></a><!-- PH_BUTTONS_MAPVIEW_PH --><ul>", "</ul>"},
                {"41", "31", "<h1><!-- PH_MANUFACTURER_NAME_PH --></h1><a class=\"btn-sort-distance_aktiv\"></a><ul>", "</ul>"},
                {"42", "31", "<h1><!-- PH_MANUFACTURER_NAME_PH --></h1><a class=\"btn-sort-distance_aktiv\"></a><ul>", "</ul>"},
                {"43", "31", "<h1>Kiemelt</h1><ul>", "</ul>"},
                {"44", "3", "<li><h3><!-- PH_TITLE_PH --></h3><p><!-- PH_SHORT_DESC_PH --></p><!-- PH_KEDVEZMENY_MAKASZ_PH --><i class=\"distance_hide\">@DISTANCE@</i></li>", ""},
                {"45", "3", "<li><h3><!-- PH_TITLE_PH --></h3><!-- PH_DESCRIPTION_PH --></li>", ""},
                {"46", "3", "<li><h3><!-- PH_TITLE_PH --></h3><!-- PH_FULL_ADDRESS_PH --></li>", ""}};
        for (String[] r : c)
            db.execSQL("INSERT INTO content VALUES(?,'hu',1,?,?,?,?)", new Object[]{r[0], r[1], "T" + r[0], r[2], r[3]});
        db.execSQL("INSERT INTO content_to_content VALUES(2,111,1),(2,112,2)");
        for (int i = 1; i <= 12; i++) {
            String title = "Hely " + (char) ('A' + i - 1);
            db.execSQL("INSERT INTO content VALUES(?,'hu',1,3,?,?,'')", new Object[]{200 + i, title,
                    "<li content_id=\"" + (200 + i) + "\">" + title + "<div class=\"distance_hide\">@DISTANCE@</div></li>"});
            db.execSQL("INSERT INTO content_to_content VALUES(20,?,?)", new Object[]{200 + i, i});
            db.execSQL("INSERT INTO content_to_category VALUES(?,?)", new Object[]{200 + i, 2 - i % 2});
            db.execSQL("INSERT INTO gps_coordinates VALUES(?,'hu',?,?,20.0,'','','',1)", new Object[]{i, 200 + i, 46.0 + i / 100.0});
        }
        db.execSQL("INSERT INTO content_category VALUES(1,'hu','Vendeglatas',NULL),(2,'hu','Egeszseg',NULL)");
        db.execSQL("INSERT INTO content_dynamic_items VALUES(20,1,0),(20,2,1)");
        db.execSQL("INSERT INTO page_param VALUES(40,'sqlparam','1'),(41,'sqlparam','2'),(42,'sqlparam','3'),(43,'sqlparam','4')");
        String[] pp = {"manufacturers_list", "40", "manufacturers_list_item", "44", "manufacturer_page", "30",
                "manufacturer_products_list", "41", "manufacturer_products_list_item", "45", "manufacturer_stores_list", "42",
                "manufacturer_stores_list_item", "46", "contact_content_id", "4", "card_makasz_url", "k.html#makasz",
                "card_myfitness_url", "k.html#fit", "card_mylady_url", "k.html#lady", "card_mybaby_url", "k.html#baby"};
        for (int i = 0; i < pp.length; i += 2)
            db.execSQL("INSERT INTO project_param VALUES(?,?)", new Object[]{pp[i], pp[i + 1]});
        db.execSQL("INSERT INTO rss_feeds VALUES(1,'hu',1,'http://127.0.0.1:8765/rss/hirek.xml','Hirek')");
        SuppliersDownload.createDiscountTablesIfRequired();
        Gson g = new Gson();
        ManufacturerDAO.getInstance(app()).insertAll(Arrays.asList(g.fromJson("["
                + "{id:1,name:'Napfeny',short_description:'Hazias',description:'<p>Menu</p>',phone:'111,222',email:'a@n.hu',"
                + "website_url:'https://n.example',discount_rate:'10%',zipcode:'6720',city:'Szeged',address:'Karasz u. 5.',featured:1,card_ids:[1,2],category_ids:[1]},"
                + "{id:2,name:'Csillag',phone:'',discount_rate:'5%',zipcode:'4024',city:'Debrecen',address:'Piac u. 2.',card_ids:[4],category_ids:[1]},"
                + "{id:3,name:'Ero',short_description:'Fitnesz',phone:'333',discount_rate:'15%',city:'Budapest',address:'Fo u. 1.',featured:1,card_ids:[1],category_ids:[2]}]",
                Manufacturer[].class)));
        StoreDAO.getInstance(app()).insertAll(Arrays.asList(g.fromJson("["
                + "{id:1,manufacturer_id:1,name:'Napfeny Belvaros',zipcode:'6720',city:'Szeged',address:'Karasz u. 5.',latitude:46.25,longitude:20.14},"
                + "{id:2,manufacturer_id:1,name:'Napfeny Ujszeged',zipcode:'6726',city:'Szeged',address:'Nepkert 2.',latitude:46.24,longitude:20.16},"
                + "{id:3,manufacturer_id:3,name:'Ero Buda',city:'Budapest',address:'Fo u. 1.',latitude:47.47,longitude:19.04}]", Store[].class)));
        ProductDAO.getInstance(app()).insertAll(Arrays.asList(g.fromJson(
                "[{id:1,manufacturer_id:1,name:'Napi menu',description:'Leves <b>es</b> foetel'}]", Product[].class)));
    }

    /** Runs the main looper until the pages' background loads (AsyncTasks) have finished. */
    static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0, i = 0; quiet < 3 && i < 500; i++) {
            Host.idle(20);
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
        }
    }

    static ActivityController<MyContentViewActivity> start(Intent intent) {
        ActivityController<MyContentViewActivity> c = Robolectric.buildActivity(MyContentViewActivity.class, intent).setup();
        settle();
        while (next() != null) ; // the notification permission request of the first start
        return c;
    }

    static MyContentViewActivity open(int id, Object... extras) {
        return start(intent(id, extras)).get();
    }

    /** The viewer's intent for content id with the extras (name, value)... */
    static Intent intent(int id, Object... extras) {
        Intent intent = new Intent(app(), MyContentViewActivity.class).putExtra("ContentID", id);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Integer) intent.putExtra((String) extras[i], (Integer) v);
            else if (v instanceof Enums.PageType) intent.putExtra((String) extras[i], (Enums.PageType) v);
            else intent.putIntegerArrayListExtra((String) extras[i], new ArrayList<>(Arrays.asList((Integer[]) v)));
        }
        return intent;
    }

    static WebView web(Activity a) {
        return (WebView) ((ViewGroup) a.findViewById(R.id.layout)).getChildAt(0);
    }

    static String html(Activity a) {
        return shadowOf(web(a)).getLastLoadDataWithBaseURL().data;
    }

    static ContentViewActivity.MyPlugin plugin(Activity a) {
        return (ContentViewActivity.MyPlugin) shadowOf(web(a)).getJavascriptInterface("MyPlugin");
    }

    static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Grants the location permission and puts the device at the given place. */
    static void locate(double lat, double lng) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    @Before
    public void setUp() {
        fixture();
    }

    @Test
    public void startPageShowsContentAndBackAsksToExit() {
        MyContentViewActivity a = start(new Intent(app(), MyContentViewActivity.class)).get(); // as the splash starts it
        assertTrue(html(a).contains("<h1>Kezdolap</h1>"));
        assertTrue(shadowOf(web(a)).getLastLoadDataWithBaseURL().baseUrl.endsWith("/1/files/"));
        assertEquals(View.GONE, a.findViewById(R.id.rl_header).getVisibility());
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof Makasz_BaseDialog && d.isShowing());
        d.findViewById(R.id.btn2).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void listPageAndFavouritesPage() {
        assertTrue(html(open(2)).matches("(?s).*<ul class=\"menu\"><li>Kartyak</li><li>Kapcsolat</li></ul>.*"));
        String favs = html(open(2, "PageType", Enums.PageType.ptFavourite, "result_ids", new Integer[]{203, 205}));
        assertTrue(favs.contains("Hely C") && favs.contains("Hely E") && !favs.contains("Hely D") && !favs.contains("Kartyak"));
    }

    @Test
    public void dynamicListShowsTenItemsHandsOverMoreFiltersByCategoryAndOpensListPage() {
        MyContentViewActivity a = open(20);
        assertTrue(html(a).contains("Hely J") && !html(a).contains("Hely K"));
        ContentViewActivity.ListPlugin list = (ContentViewActivity.ListPlugin) shadowOf(web(a)).getJavascriptInterface("LIST");
        list.collectItems(10);
        assertTrue(shadowOf(web(a)).getLastEvaluatedJavascript().matches("insert\\(\".*Hely K.*\"\\);"));

        // category 2 is optional: unchecked at first, so OK narrows the list to category 1
        plugin(a).category();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = d.findViewById(R.id.list_view);
        assertEquals(2, lv.getAdapter().getCount());
        d.findViewById(R.id.ok_btn).performClick();
        settle();
        assertTrue(html(a).contains("Hely A") && !html(a).contains("Hely B"));
        plugin(a).showOnListPage("2");
        Intent i = next();
        assertEquals(2, i.getIntExtra("ContentID", 0));
        assertEquals(9999, i.getIntExtra("content_ordering_id", 0));
        assertEquals(0, i.getIntExtra("selected_distance", -1));
        assertEquals(Arrays.asList(1), i.getIntegerArrayListExtra("selected_category_ids"));
        assertEquals(Arrays.asList(201, 203, 205, 207, 209, 211), i.getIntegerArrayListExtra("result_ids"));

        // no category selected at all: no filter on the (narrowed) list
        plugin(a).category();
        d = ShadowDialog.getLatestDialog();
        lv = d.findViewById(R.id.list_view);
        lv.getAdapter().getView(0, null, lv).performClick();
        d.findViewById(R.id.ok_btn).performClick();
        settle();
        assertTrue(html(a).contains("Hely K"));

        Host.network(ConnectivityManager.TYPE_WIFI);
        plugin(a).linkMap("");
        assertEquals(MyLeafletMapActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void dynamicListOrdersByDistanceOnceLocationIsGranted() {
        MyContentViewActivity a = open(20);
        plugin(a).linkOrder("-1");
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(MyContentViewActivity.REQUEST_PERMISSION_LOCATION, req.requestCode);
        settle();
        assertTrue(html(a).contains("<ul class=\"lista\"><li content_id=\"201\">"));

        locate(46.12, 20.0); // at Hely L, and Hely K moved there too: both stay listed
        DatabaseHandler.getInstance(app()).getDb().execSQL("UPDATE gps_coordinates SET gps_lat=46.12 WHERE content_id=211");
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertTrue(html(a).matches("(?s).*<ul class=\"lista\"><li content_id=\"211\">Hely K<div class=\"distance\">0 m</div></li>"
                + "<li content_id=\"212\">Hely L<div class=\"distance\">0 m</div></li><li content_id=\"210\">.*"));
    }

    @Test
    public void pageLinksOpenNativeScreensContentsAndNews() {
        MyContentViewActivity a = open(1);
        ContentViewActivity.MyPlugin p = plugin(a);
        Host.network(ConnectivityManager.TYPE_WIFI);
        p.linkNative("search_page_native");
        assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
        p.linkNative("link_makasz_card");
        assertEquals(CardCheckActivity.class.getName(), next().getComponent().getClassName());
        MyPreferences.saveUser(app(), new Gson().fromJson("{name:'Kiss Anna',status:'Aktív'}", CardUser.class));
        p.linkNative("link_makasz_card");
        assertEquals(CardDetailsActivity.class.getName(), next().getComponent().getClassName());
        Host.network(-1);
        p.linkNative("link_makasz_card");
        assertNull(next());
        assertEquals(a.getString(R.string.card_check_internet_required), ShadowToast.getTextOfLatestToast());

        Host.network(ConnectivityManager.TYPE_WIFI);
        p.linkMe("4");
        assertEquals(4, next().getIntExtra("ContentID", 0));
        p.linkRSS();
        Intent rss = next();
        assertEquals(MakaszRSSFeedItemListActivity.class.getName(), rss.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/rss/hirek.xml", rss.getStringExtra("url"));
    }

    @Test
    public void homeButtonRestartsFirstPageAndContactPageSettingsRedrawWithFontSize() {
        open(2).findViewById(R.id.btnMenu).performClick();
        Intent home = next();
        assertEquals(1, home.getIntExtra("ContentID", 0));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        MyContentViewActivity a = open(4);
        a.findViewById(R.id.btnMenu).performClick();
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MakaszSettings.class.getName(), intent.getComponent().getClassName());
        MakaszSettings settings = Robolectric.buildActivity(MakaszSettings.class, intent).setup().get();
        SeekBar bar = settings.findViewById(R.id.seekBar);
        bar.setProgress(3);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        settings.finish();
        DatabaseHandler.getInstance(app()).getDb().execSQL("UPDATE content SET content_start='<h1>Elerhetoseg</h1>' WHERE id=4");
        shadowOf(a).receiveResult(intent, shadowOf(settings).getResultCode(), null);
        settle();
        assertEquals(120, web(a).getSettings().getTextZoom());
        assertTrue(html(a).contains("Elerhetoseg"));
    }

    @Test
    public void contentNotStoredDoesNotCrash() {
        MyContentViewActivity a = open(999);
        assertNull(shadowOf(web(a)).getLastLoadDataWithBaseURL());
        a.backToFirstPage();
        assertEquals(1, next().getIntExtra("ContentID", 0));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
