/*
 * Robolectric tests for SearchActivity on discount data loaded from stubs/data/makasz.json. They
 * cover the category list with groups and select-all, search by name, settlement and category, and
 * the distance search that needs location permission. setUp creates a fresh database, adds content
 * 40 and names it in the manufacturers_list parameter, creates the discount tables and fills
 * categories, manufacturers and stores from the JSON. It then starts the activity and waits until
 * the category list has rows. A search starts MyContentViewActivity on content 40 with the
 * matching ids in result_ids, and the helpers read that intent from the application's queue of
 * started activities.
 */
package hu.jalmetra.Makasz;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import hu.jalmetra.EContentViewer.MyCheckBox;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.Makasz.Activity.MyContentViewActivity;
import hu.jalmetra.Makasz.Activity.SearchActivity;
import hu.jalmetra.Makasz.db.DAO.ManufacturerCategoryDAO;
import hu.jalmetra.Makasz.db.DAO.ManufacturerDAO;
import hu.jalmetra.Makasz.db.DAO.StoreDAO;
import hu.jalmetra.Makasz.model.Manufacturer;
import hu.jalmetra.Makasz.model.ManufacturerCategory;
import hu.jalmetra.Makasz.model.Store;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** SearchActivity on the stand-in's discount data (stubs/data/makasz.json). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    Application app;
    SearchActivity search;
    /**
     * The activity's category list container; each child is one top-level category row.
     */
    LinearLayout list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.freshDatabase();
        Host.startProviders();
        SQLiteDatabase db = DatabaseHandler.getInstance(app).getDb();
        db.execSQL("INSERT INTO content VALUES(40,'hu',1,31,'Partnerek','<ul>','</ul>')");
        // Names content 40 as the manufacturers list, the page a search is expected to open.
        db.execSQL("INSERT INTO project_param VALUES('manufacturers_list','40')");
        // Creates the discount tables before the DAOs insert into them.
        SuppliersDownload.createDiscountTablesIfRequired();
        // The path is resolved against the working directory, so the tests must run from the
        // folder that holds stubs.
        JsonObject d = JsonParser.parseString(Files.readString(Paths.get("stubs/data/makasz.json"))).getAsJsonObject();
        Gson g = new Gson();
        // Gson maps each JSON array onto an array of the model class, which the DAO then inserts
        // as a list.
        ManufacturerCategoryDAO.getInstance(app).insertAll(Arrays.asList(g.fromJson(d.get("manufacturer_categories"), ManufacturerCategory[].class)));
        ManufacturerDAO.getInstance(app).insertAll(Arrays.asList(g.fromJson(d.get("manufacturers"), Manufacturer[].class)));
        StoreDAO.getInstance(app).insertAll(Arrays.asList(g.fromJson(d.get("stores"), Store[].class)));
        search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("lang", "hu")).setup().get();
        list = search.findViewById(R.id.list);
        // The list is filled after setup. This polls in 100 ms steps, up to 100 times (10 seconds
        // of idle time), until the first row appears.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++)
            Host.idle(100);
    }

    /** The row's own box; the category list's rows (top level, by name): 0 Egészség, 1 Gyermek, 2 Sport, 3 Vendéglátás. */
    MyCheckBox box(View row) {
        return row.findViewById(R.id.checkBox);
    }

    /** Presses search and gives the result_ids the started list page got (null: nothing started). */
    List<Integer> searchFor(String name, String city) {
        ((EditText) search.findViewById(R.id.etLatnivalo)).setText(name);
        ((EditText) search.findViewById(R.id.et_telepules)).setText(city);
        search.findViewById(R.id.btnSearch).performClick();
        // getNextStartedActivity removes the intent from the queue, so a later call sees only its
        // own search.
        Intent i = shadowOf(app).getNextStartedActivity();
        // A refused search starts nothing, which the caller sees as null.
        if (i == null)
            return null;
        assertEquals(MyContentViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(40, i.getIntExtra("ContentID", 0));
        return i.getIntegerArrayListExtra("result_ids");
    }

    /** The list page the distance search starts once the position is known and the stores are filtered. */
    Intent located() {
        // The distance search finishes in the background after the position is read. This polls up
        // to 100 × 100 ms until an activity is queued, then takes it.
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++)
            Host.idle(100);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void categoryListWithGroupsAndSelectAll() {
        // Four top-level categories in name order. Sport, at index 2, has two subcategories, which
        // stay collapsed until its row is clicked.
        assertEquals(4, list.getChildCount());
        View sport = list.getChildAt(2);
        LinearLayout subs = sport.findViewById(R.id.ll_sub_categories);
        assertEquals(2, subs.getChildCount());
        assertEquals(View.GONE, subs.getVisibility());
        sport.performClick();
        assertEquals(View.VISIBLE, subs.getVisibility());

        // Ticking the group's box ticks both subcategories, and the selection holds their ids, 31
        // and 32.
        box(sport).performClick();
        assertTrue(Host.checked(box(subs.getChildAt(0))) && Host.checked(box(subs.getChildAt(1))));
        assertEquals(new HashSet<>(Arrays.asList(31, 32)), new HashSet<>(search.selectedCategories));

        // Select all adds every subcategory id, seven in all, and the size check shows that no id
        // is counted twice.
        search.findViewById(R.id.cbSelectAll).performClick();
        assertEquals(new HashSet<>(Arrays.asList(11, 12, 21, 22, 31, 32, 41)), new HashSet<>(search.selectedCategories));
        assertEquals(7, search.selectedCategories.size());
        assertTrue(Host.checked(box(list.getChildAt(0))));
        // Unticking the first group removes its two ids (7 − 2 = 5) and clears select all.
        box(list.getChildAt(0)).performClick();
        assertFalse(Host.checked(search.findViewById(R.id.cbSelectAll)));
        assertEquals(5, search.selectedCategories.size());
    }

    @Test
    public void shortNameIsRefused() {
        // Two characters are too short for a name search: nothing starts and msg_too_short is
        // shown.
        assertNull(searchFor("Na", ""));
        assertEquals(app.getString(R.string.msg_too_short), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchByNameSettlementAndCategory() {
        // The name matches id 1 only; the settlement search gives 4 then 1; ticking Sport alone
        // gives 3.
        assertEquals(Arrays.asList(1), searchFor("Napfény", ""));
        assertEquals(Arrays.asList(4, 1), searchFor("", "Szeged"));
        box(list.getChildAt(2)).performClick();
        assertEquals(Arrays.asList(3), searchFor("", ""));
    }

    /** A distance search stopped at the location request leaves no categories chosen: one ticked then is searched alone. */
    @Test
    public void stoppedDistanceSearchKeepsOwnChoice() {
        // Turns on distance mode and presses search, which asks for location permission; the
        // queued permission-request intent is then discarded.
        search.findViewById(R.id.cbPoziciom).performClick();
        search.findViewById(R.id.btnSearch).performClick();
        shadowOf(app).getNextStartedActivity();
        ShadowActivity.PermissionsRequest req = shadowOf(search).getLastRequestedPermission();
        // The permission is denied. Distance mode is then turned off and only Sport is ticked, and
        // the search must give Sport's result alone, with no categories left over from the stopped
        // search.
        search.onRequestPermissionsResult(231, req.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        search.findViewById(R.id.cbPoziciom).performClick();
        box(list.getChildAt(2)).performClick();
        assertEquals(Arrays.asList(3), searchFor("", ""));
    }

    /** Distance mode asks for the location first, then keeps providers with a store within the chosen distance. */
    @Test
    public void distanceModeUsesDevicePosition() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(46.4181); // Hódmezővásárhely, 22-24 km from the Szeged stores
        here.setLongitude(20.3300);
        // The shadow location manager returns this as the last known GPS position once permission
        // is granted.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        search.findViewById(R.id.cbPoziciom).performClick();
        search.findViewById(R.id.btnSearch).performClick();
        // Before permission is granted, the click only queues the permission-request intent; no
        // result page is started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowActivity.PermissionsRequest req = shadowOf(search).getLastRequestedPermission();
        // The permission result below must be delivered with this same request code.
        assertEquals(231, req.requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Granting the permission and reporting the result lets the stopped search go on with the
        // device position.
        search.onRequestPermissionsResult(231, req.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
        Intent i = located();
        // The default distance is 10, and no store lies that close to this position, so the result
        // list is empty.
        assertEquals(10, i.getIntExtra("selected_distance", 0));
        assertEquals(Arrays.asList(), i.getIntegerArrayListExtra("result_ids"));

        // Choosing 30 covers the Szeged stores, so ids 1 and 4 come back; their order is not
        // checked.
        search.findViewById(R.id.tv30p).performClick();
        search.findViewById(R.id.btnSearch).performClick();
        i = located();
        assertEquals(30, i.getIntExtra("selected_distance", 0));
        assertEquals(new HashSet<>(Arrays.asList(1, 4)), new HashSet<>(i.getIntegerArrayListExtra("result_ids")));
    }
}
