package hu.jalmetra.Makasz;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hu.jalmetra.EContentViewer.db.Bean.ContentCategory;
import hu.jalmetra.EContentViewer.db.DAO.MetadataDAO;
import hu.jalmetra.EContentViewer.db.DAO.ProjectDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.Makasz.db.DAO.ManufacturerDAO;
import hu.jalmetra.Makasz.db.DAO.MyContentDAO;
import hu.jalmetra.Makasz.db.DAO.StoreDAO;
import hu.jalmetra.Makasz.model.CardUser;
import hu.jalmetra.Makasz.model.Manufacturer;
import hu.jalmetra.Makasz.model.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    Application app;

    @Before
    public void setUp() {
        Host.freshDatabase();
        app = RuntimeEnvironment.getApplication();
    }

    private static ContentCategory category(int id) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", "k" + id);
        return new ContentCategory(cv);
    }

    /** Lists (no duplicates, removal by value), flags and their defaults, font size, token, card user. */
    @Test
    public void preferencesKeepTheirValues() {
        assertEquals(100, MyPreferences.getFontSize(app));
        assertEquals("", MyPreferences.getGCMToken(app));
        assertTrue(MyPreferences.isPushSubscribed(app));
        assertNull(MyPreferences.getUser(app));
        MyPreferences.addLastPage(app, 30);
        MyPreferences.addLastPage(app, 7);
        MyPreferences.addLastPage(app, 30);
        MyPreferences.removeLastPage(app, 7);
        MyPreferences.addLastPage(app, 5);
        assertEquals(Arrays.asList(30, 5), MyPreferences.getLastPages(app));
        MyPreferences.addFavouritePage(app, 4);
        MyPreferences.addInterestedCategory(app, 2);
        MyPreferences.addRatedPage(app, 9);
        assertTrue(MyPreferences.isFavouritePage(app, 4) && MyPreferences.isInterestedCategory(app, 2) && MyPreferences.isRatedPage(app, 9));
        MyPreferences.addFavouriteCategory(app, category(3));
        MyPreferences.addFavouriteCategory(app, category(3));
        MyPreferences.addFavouriteCategory(app, category(8));
        MyPreferences.removeFavouriteCategory(app, category(8));
        assertEquals(1, MyPreferences.getFavouriteCategories(app).size());
        assertTrue(MyPreferences.isFavouriteCategory(app, category(3)));
        MyPreferences.saveAutoUpdate(app, true);
        MyPreferences.saveBeacons(app, true);
        MyPreferences.savePushSubscribed(app, false);
        MyPreferences.saveFontSize(app, 120);
        MyPreferences.saveGCMToken(app, "tok");
        MyPreferences.saveUser(app, new Gson().fromJson("{\"status\":\"Aktív\",\"name\":\"Kiss Anna\",\"card_id\":\"123\",\"expiration_date\":\"2030-01-31\"}", CardUser.class));
        assertTrue(MyPreferences.isAutoUpdate(app) && MyPreferences.isBeacons(app) && !MyPreferences.isPushSubscribed(app));
        assertEquals(120, MyPreferences.getFontSize(app));
        assertEquals("tok", MyPreferences.getGCMToken(app));
        CardUser user = MyPreferences.getUser(app);
        assertEquals("Kiss Anna 123 2030-01-31 Aktív", user.getName() + " " + user.getCardId() + " " + user.getExpirationDate() + " " + user.getStatus());
    }

    private static List<Integer> ids(List<?> rows) {
        List<Integer> ids = new ArrayList<>();
        for (Object o : rows)
            ids.add(o instanceof Manufacturer ? ((Manufacturer) o).getId() : ((Store) o).getId());
        return ids;
    }

    /** The discount DAOs give back the rows inserted as the server's JSON arrives. */
    @Test
    public void discountDaosFindWhatWasStored() {
        SuppliersDownload.createDiscountTablesIfRequired();
        Gson gson = new Gson();
        ManufacturerDAO m = ManufacturerDAO.getInstance(app);
        m.insertAll(gson.fromJson("[{\"id\":1,\"name\":\"Alma Bt\",\"city\":\"Budapest\",\"featured\":1,\"card_ids\":[1,3],\"category_ids\":[1,2]},"
                + "{\"id\":2,\"name\":\"Béta Kft\",\"city\":\"Szeged\",\"featured\":0,\"card_ids\":[2],\"category_ids\":[2]},"
                + "{\"id\":3,\"name\":\"cukrászda\",\"city\":\"Budapest\",\"featured\":0,\"card_ids\":[],\"category_ids\":[3]}]",
                new TypeToken<List<Manufacturer>>() {}.getType()));
        StoreDAO s = StoreDAO.getInstance(app);
        s.insertAll(gson.fromJson("[{\"id\":12,\"manufacturer_id\":2,\"name\":\"C bolt\",\"latitude\":47.5,\"longitude\":19.0},"
                + "{\"id\":11,\"manufacturer_id\":1,\"name\":\"B bolt\"},{\"id\":10,\"manufacturer_id\":1,\"name\":\"A bolt\"}]",
                new TypeToken<List<Store>>() {}.getType()));

        assertEquals(Arrays.asList(1, 3), m.selectById(1).getAcceptedCardIds());
        assertEquals(Arrays.asList(1, 3), ids(m.select(Arrays.asList(3, 1))));
        assertEquals(Arrays.asList(1, 2, 3), ids(m.select(null)));
        assertEquals(Arrays.asList(2), m.select("Bét", ""));
        assertEquals(Arrays.asList(1, 3), m.select("", "Budapest"));
        assertEquals(Arrays.asList(1, 2), m.select(Arrays.asList(2), "", ""));
        assertEquals(Arrays.asList(2), m.select(Arrays.asList(2, 3), "", "Szeged"));
        assertEquals(Arrays.asList(1), m.selectAllFeaturedId());
        assertEquals(Arrays.asList(10, 11), ids(s.selectAllByManufacturer(1)));
        assertEquals(Arrays.asList(12), s.selectAllIdsByManufacturer(2));
        assertEquals(Arrays.asList(10, 11, 12), s.selectAllIdsByManufacturers(Arrays.asList(1, 2)));
        assertEquals(Arrays.asList(10, 11, 12), ids(s.selectAllStoresByManufacturers(null)));
        assertEquals(47.5, s.selectById(12).getLatitude(), 0);
    }

    /** MyContentDAO finds the discount pages through project_param; ProjectDAO the installed projects. */
    @Test
    public void contentAndProjectDaosFindWhatWasStored() {
        SQLiteDatabase db = DatabaseHandler.getInstance(app).getDb();
        db.execSQL("INSERT INTO content(id, lang, project_id, type, title) VALUES (20, 'hu', 1, 31, 'Gyártók'), (20, 'en', 1, 31, 'Makers'), (21, 'hu', 1, 30, 'Gyártó'), (22, 'hu', 1, 22, 'Dinamikus')");
        db.execSQL("INSERT INTO project_param(key, value) VALUES ('manufacturers_list', '20'), ('manufacturer_page', '21')");
        db.execSQL("INSERT INTO project(id, lang, version, framework, start_page) VALUES (2, 'hu', 1, 4, 20), (1, 'hu', 1, 4, 20), (1, 'en', 1, 4, 20)");

        MyContentDAO c = MyContentDAO.getInstance(app);
        assertEquals("20 Makers", c.selectManufacturerListPage("en").getId() + " " + c.selectManufacturerListPage("en").getTitle());
        assertEquals(21, MyApplicationContext.getManufacturerPage("hu"));
        assertEquals(22, MyApplicationContext.getDynamicListPageId("hu"));
        assertNull(c.selectStoreListPage("hu"));
        assertEquals(1, ProjectDAO.getInstance(app).getDefaultProject());
        assertEquals(Arrays.asList(1, 2), ProjectDAO.getInstance(app).getProjectIdsGrouped());
    }

    /** A DAO closing the shared handler breaks neither another caller's transaction nor later reads. */
    @Test
    public void closeLeavesOtherUsesOpen() {
        DatabaseHandler h = DatabaseHandler.getInstance(app).open();
        h.beginTransaction();
        MetadataDAO.getInstance(app).save("k", "v");
        assertEquals("v", MetadataDAO.getInstance(app).selectByPriKey("k"));
        h.close();
        h.setTransactionSuccessful();
        h.endTransaction();
        assertEquals("v", MetadataDAO.getInstance(app).selectByPriKey("k"));
    }
}
