/*
 * Robolectric tests of MyLeafletMapActivity and the object it registers as "Android" on its
 * WebView, which the page asset leaflet_map.html calls for its markers. setUp rebuilds the
 * database and seeds three stores, one of them at 0,0, three manufacturers, a manufacturer_page
 * parameter of 7 with content 7, and sets MyApplicationContext.storeIds to the three stores.
 * open() launches the activity with fixed extras and lets its loading run; the tests then call the
 * interface methods, click the marker and category dialogs, and read the intents the activity
 * starts. The store at 0,0 gets no marker, so marker 0 is store 2 and marker 1 is store 3.
 */
package hu.jalmetra.Makasz;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.Makasz.Activity.MyContentViewActivity;
import hu.jalmetra.Makasz.Activity.MyLeafletMapActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The store map page and its "Android" interface, and MakaszMyLocation. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * Set in setUp after the database has been rebuilt.
     */
    Application app;

    @Before
    public void setUp() {
        // Drops the previous test's DatabaseHandler singleton so the rows below are the only ones.
        Host.freshDatabase();
        Host.startProviders();
        Host.network(ConnectivityManager.TYPE_WIFI);
        app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DatabaseHandler.getInstance(app).getDb();
        SuppliersDownload.createDiscountTablesIfRequired();
        // Empties these tables so only the rows inserted next are seen by the map and its dialogs.
        for (String t : new String[] { "store", "manufacturer", "project_param", "content" })
            db.execSQL("DELETE FROM " + t);
        // Store 1 at 0,0 is counted out of the markers: getSize returns 2 for these three stores.
        db.execSQL("INSERT INTO store(id, manufacturer_id, name, city, address, latitude, longitude) VALUES"
                + "(1, 10, 'A bolt', 'Budapest', 'Fő utca 1', 0, 0), (2, 20, 'B bolt', 'Szeged', 'Kárász utca 2', 46.25, 20.15),"
                + "(3, 30, 'C bolt', 'Pécs', 'Király utca 3', 46.07, 18.23)");
        db.execSQL("INSERT INTO manufacturer(id, name) VALUES(10, 'Tíz'), (20, 'Húsz'), (30, 'Harminc')");
        // The parameter value 7 is the content the dialog's show option opens, as ContentID 7
        // asserts.
        db.execSQL("INSERT INTO project_param VALUES('manufacturer_page', '7')");
        db.execSQL("INSERT INTO content VALUES(7, 'hu', 1, 30, 'Partner', '', '')");
        // A static list that outlives the activity, so it is set again before every test;
        // offlineSaysSoAndNoPointsDropsTheSpinner sets it to null.
        MyApplicationContext.storeIds = List.of(1, 2, 3);
    }

    MyLeafletMapActivity open() {
        return open(new Intent());
    }

    MyLeafletMapActivity open(Intent extras) {
        // putExtras comes last, so a caller's extras such as coord_id are added to the fixed proj,
        // lang and hasNextPage extras.
        Intent i = new Intent(app, MyLeafletMapActivity.class).putExtra("proj", 1).putExtra("lang", "hu").putExtra("hasNextPage", true).putExtras(extras);
        MyLeafletMapActivity a = Robolectric.buildActivity(MyLeafletMapActivity.class, i).setup().get();
        // Lets the activity's background loading post its results to the main looper before the
        // test reads the WebView.
        Host.idle(100);
        return a;
    }

    static WebView web(Activity a) {
        return a.findViewById(R.id.leaflet_map_webview);
    }

    static MyLeafletMapActivity.MyJavaScriptInterface android(Activity a) {
        // The object the activity registered on its WebView under the name "Android", the name the
        // page's scripts call it by.
        return (MyLeafletMapActivity.MyJavaScriptInterface) shadowOf(web(a)).getJavascriptInterface("Android");
    }

    static ProgressDialog spinner() {
        // Returns the first progress dialog shown in this test, or null if none was shown.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof ProgressDialog)
                return (ProgressDialog) d;
        return null;
    }

    @Test
    public void mapPageGetsTheStoresWithCoordinates() throws Exception {
        MyLeafletMapActivity a = open();
        assertEquals("file:///android_asset/leaflet_map.html", shadowOf(web(a)).getLastLoadedUrl());
        MyLeafletMapActivity.MyJavaScriptInterface js = android(a);
        assertEquals(2, js.getSize());
        // Marker 0 carries store 2's coordinates, 46.25 and 20.15.
        assertEquals(46.25, js.getLatAt(0), 1e-9);
        assertEquals(20.15, js.getLongAt(0), 1e-9);
        assertEquals("C bolt", js.getTitleAt(1));
        // The description is city, a comma and a space, then address.
        assertEquals("Pécs, Király utca 3", js.getDescAt(1));
        assertEquals("jelolo.png", js.getIconUrl(0));
        assertEquals(60, js.getIconWidth());
        assertEquals(a.getString(R.string.btn_show), js.getShowString());
        assertEquals(a.getString(R.string.btn_routeplanner), js.getRouteString());

        // The page's scripts, styles and the default marker are in the build's assets, and it calls the interface.
        String page;
        try (InputStream in = a.getAssets().open("leaflet_map.html")) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Captures each www/ path in a src or href attribute; opening each asset throws if the
        // file is not in the build, failing the test, and exactly two such references are
        // expected.
        Matcher m = Pattern.compile("(?:src|href)=\"(www/[^\"]+)\"").matcher(page);
        int refs = 0;
        for (; m.find(); refs++)
            a.getAssets().open(m.group(1)).close();
        assertEquals(2, refs);
        a.getAssets().open(js.getIconUrl(0)).close();
        // The page must call every one of these interface methods, so renaming one on either side
        // breaks the map.
        for (String call : new String[] { "getSize()", "getLatAt(i)", "getLongAt(i)", "getTitleAt(i)", "getDescAt(i)", "getIconUrl(i)", "showDialogAt(index)" })
            assertTrue(call, page.contains("Android." + call));

        // a link in the page to a remote site goes to the browser, not into this WebView with its interface
        android.webkit.WebViewClient client = shadowOf(web(a)).getWebViewClient();
        // true means the activity handled the URL itself by starting an activity with it; false
        // for the asset URL lets the WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(web(a), "https://www.openstreetmap.org/copyright"));
        assertEquals("https://www.openstreetmap.org/copyright", shadowOf(a).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(web(a), "file:///android_asset/leaflet_map.html"));
    }

    @Test
    public void markerDialogShowsOrRoutes() throws Exception {
        MyLeafletMapActivity a = open();
        MyLeafletMapActivity.MyJavaScriptInterface js = android(a);
        // The page calls in on the WebView's own thread, not the UI thread.
        Thread bridge = new Thread(() -> js.showDialogAt(0));
        bridge.start();
        bridge.join();
        Host.idle(100);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("B bolt", ((TextView) d.findViewById(R.id.title_lbl)).getText().toString());
        RadioGroup options = d.findViewById(R.id.radio_group);
        assertEquals(a.getString(R.string.btn_show), ((TextView) options.getChildAt(0)).getText().toString());
        assertEquals(a.getString(R.string.btn_routeplanner), ((TextView) options.getChildAt(1)).getText().toString());
        // Confirming with the first option, show, opens content 7 from manufacturer_page, with
        // ProviderId 20, the manufacturer of store 2.
        d.findViewById(R.id.ok_btn).performClick();
        Intent show = shadowOf(a).getNextStartedActivity();
        assertEquals(MyContentViewActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(7, show.getIntExtra("ContentID", 0));
        assertEquals(20, show.getIntExtra("ProviderId", 0));

        // Marker 1 is store 3, so the route option below targets 46.07,18.23.
        js.showDialogAt(1);
        d = ShadowDialog.getLatestDialog();
        ((RadioGroup) d.findViewById(R.id.radio_group)).getChildAt(1).performClick();
        d.findViewById(R.id.ok_btn).performClick();
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The route is a maps URL with daddr set to the marker's latitude and longitude joined by
        // a comma.
        assertEquals("http://maps.google.com/maps?daddr=46.07,18.23", route.getDataString());

        // marker 0 is store 2 ("A bolt" has no coordinates and no marker)
        js.openPage(0);
        // openPage takes a marker index, so index 0 gives store 2's manufacturer, 20.
        assertEquals(20, shadowOf(a).getNextStartedActivity().getIntExtra("ProviderId", 0));
    }

    @Test
    public void singleCoordinateOpensItsContentFollowingNextPages() throws Exception {
        SQLiteDatabase db = DatabaseHandler.getInstance(app).getDb();
        // Content 8 links to content 9 through content_to_content, and coordinate 5 belongs to
        // content 8.
        db.execSQL("INSERT INTO content VALUES(8, 'hu', 1, 2, 'Lista', '', ''), (9, 'hu', 1, 2, 'Allista', '', '')");
        db.execSQL("INSERT INTO content_to_content VALUES(8, 9, 1)");
        db.execSQL("INSERT INTO gps_coordinates VALUES(5, 'hu', 8, 46.25, 20.15, 'Lista', '', '', 1)");
        // coord_id 5 narrows the map to that single coordinate, hence getSize is 1.
        MyLeafletMapActivity a = open(new Intent().putExtra("coord_id", 5));
        MyLeafletMapActivity.MyJavaScriptInterface js = android(a);
        assertEquals(1, js.getSize());
        // no page of type 1 down the chain: the last one opens
        Thread bridge = new Thread(() -> js.getUrlAt(0));
        bridge.setDaemon(true);
        bridge.start();
        bridge.join(5000);
        assertFalse(bridge.isAlive());
        // ProviderId 9 is content 9, the end of the chain 8 to 9.
        assertEquals(9, shadowOf(a).getNextStartedActivity().getIntExtra("ProviderId", 0));
    }

    @Test
    public void categoriesOkReloads() {
        MyLeafletMapActivity a = open();
        // Finishing the page load by hand hides the spinner, so the later isShowing check shows
        // the reload brought it back.
        shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), "file:///android_asset/leaflet_map.html");
        assertFalse(spinner().isShowing());
        shadowOf(a).clickMenuItem(R.id.map_categories_menuitem);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.btn_category), ((TextView) d.findViewById(R.id.title_lbl)).getText().toString());
        // OK on the category dialog closes it, shows the spinner again and loads the map page
        // anew.
        d.findViewById(R.id.ok_btn).performClick();
        assertFalse(d.isShowing());
        assertTrue(spinner().isShowing());
        assertEquals("file:///android_asset/leaflet_map.html", shadowOf(web(a)).getLastLoadedUrl());
    }

    @Test
    public void offlineSaysSoAndNoPointsDropsTheSpinner() {
        // With no network the page is never loaded and a toast asks for an internet connection.
        Host.network(-1);
        MyLeafletMapActivity a = open();
        assertNull(shadowOf(web(a)).getLastLoadedUrl());
        assertEquals(a.getString(R.string.msg_internet_need), ShadowToast.getTextOfLatestToast());

        Host.network(ConnectivityManager.TYPE_WIFI);
        MyApplicationContext.storeIds = null; // a fresh start: no store ids, no points
        a = open();
        // Online but with no store ids there are no points: nothing is loaded and the spinner is
        // dismissed.
        assertNull(shadowOf(web(a)).getLastLoadedUrl());
        assertFalse(spinner().isShowing());
    }
}
