package hu.jalmetra.Makasz;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hu.jalmetra.EContentViewer.db.DAO.MetadataDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    Application app;

    @Before
    public void setUp() {
        Host.freshDatabase();
        app = RuntimeEnvironment.getApplication();
    }

    /** The favourites list keeps no duplicates and removes by value, not by index. */
    @Test
    public void favouritesListRules() {
        MyPreferences.addFavouritePage(app, 30);
        MyPreferences.addFavouritePage(app, 7);
        MyPreferences.addFavouritePage(app, 30);
        MyPreferences.removeFavouritePage(app, 7);
        MyPreferences.addFavouritePage(app, 5);
        assertEquals(Arrays.asList(30, 5), MyPreferences.getFavouritePages(app));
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
