/*
 * Robolectric tests for the RSS screens against the stub server. They cover the feed list and its
 * language dialog, opening a feed's items only when online, the item, home and back buttons, an
 * unreachable feed, the content viewer's RSS link and the summary screen. setUp resets the RSS
 * language and replaces the project, content and rss_feeds rows, so each test starts from the same
 * four feeds. The helpers read list texts, open an item list and wait for its download, and
 * evaluate the options menu.
 */
package hu.jalmetra.Makasz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.Makasz.Activity.MakaszFeedSummaryActivity;
import hu.jalmetra.Makasz.Activity.MakaszRSSActivity;
import hu.jalmetra.Makasz.Activity.MakaszRSSFeedItemListActivity;
import hu.jalmetra.Makasz.Activity.MyContentViewActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The feed list, its languages, the item list, the summary and the viewer's RSS link, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RssTest {
    /**
     * Base URL of the stub server. Port 8765 matches ServerStub.PORT, so feed URLs built from it
     * are served from the stub's data folder.
     */
    static final String SERVER = "http://127.0.0.1:8765/";
    SQLiteDatabase db;

    @ClassRule
    public static final ServerStub STAND_IN = new ServerStub();

    @Before
    public void setUp() {
        Host.freshDatabase();
        Host.startProviders();
        Host.network(ConnectivityManager.TYPE_WIFI);
        // Clears the chosen RSS language, which is held statically and would otherwise carry over
        // from an earlier test's language switch.
        ApplicationContext.setRssLang(null);
        db = DatabaseHandler.getInstance(RuntimeEnvironment.getApplication()).getDb();
        db.execSQL("DELETE FROM rss_feeds");
        db.execSQL("DELETE FROM project");
        db.execSQL("DELETE FROM content");
        // Project row whose fifth column is 5, the content id that the home buttons below are
        // expected to open.
        db.execSQL("INSERT INTO project VALUES(1,'hu',1,4,5,'Makasz')");
        db.execSQL("INSERT INTO content VALUES(5,'hu',1,1,'Kezdolap','<h1>Udv</h1>','')");
        // Four feeds: two Hungarian of type 1, one Hungarian of type 2 with an unusable URL, and
        // one English. Only the two Hungarian type-1 feeds are expected in the list, so the type-2
        // row checks the type filter.
        db.execSQL("INSERT INTO rss_feeds VALUES(1,'hu',1,'" + SERVER + "rss/hirek.xml','Hírek'),(2,'hu',1,'"
                + SERVER + "rss/akciok.xml','Akciók'),(3,'hu',2,'x','Más típus'),(1,'en',1,'" + SERVER + "rss/news.xml','News')");
    }

    /**
     * Renders every adapter row and collects its text; a missing adapter gives an empty list. Each
     * row view is cast to TextView.
     */
    static List<String> texts(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++)
            out.add(((TextView) a.getView(i, null, list)).getText().toString());
        return out;
    }

    /**
     * Opens the item list for url and idles 1.5 seconds so the feed can be downloaded and parsed
     * before the caller reads the list.
     */
    static MakaszRSSFeedItemListActivity items(String url) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MakaszRSSFeedItemListActivity.class).putExtra("url", url);
        MakaszRSSFeedItemListActivity a = Robolectric.buildActivity(MakaszRSSFeedItemListActivity.class, i).setup().get();
        Host.idle(1500);
        return a;
    }

    /**
     * Runs menu creation and preparation on a fresh RoboMenu, the steps Android runs before
     * showing a menu, and reports whether the language item ends up visible.
     */
    static boolean langItemVisible(Activity a) {
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.langitem).isVisible();
    }

    @Test
    public void feedListAndLanguages() {
        MakaszRSSActivity a = Robolectric.buildActivity(MakaszRSSActivity.class).setup().get();
        assertEquals(List.of("Hírek", "Akciók"), texts(a.getListView()));
        // Two languages exist, so the language item is visible.
        assertTrue(langItemVisible(a));

        shadowOf(a).clickMenuItem(R.id.langitem);
        Dialog d = ShadowDialog.getLatestDialog();
        RadioGroup group = d.findViewById(R.id.radio_group);
        assertEquals("English", ((RadioButton) group.getChildAt(0)).getText().toString());
        assertEquals("magyar", ((RadioButton) group.getChildAt(1)).getText().toString());
        // The current language is Hungarian, so its button, the second in the group, starts
        // checked.
        assertTrue(((RadioButton) group.getChildAt(1)).isChecked());
        group.getChildAt(0).performClick();
        d.findViewById(R.id.ok_btn).performClick();
        // After choosing English and pressing OK, the list is rebuilt at once with only the
        // English feed, and the dialog closes.
        assertEquals(List.of("News"), texts(a.getListView()));
        assertFalse(d.isShowing());

        db.execSQL("DELETE FROM rss_feeds WHERE lang='en'");
        // With only one language left, a newly built activity hides the language item.
        assertFalse(langItemVisible(Robolectric.buildActivity(MakaszRSSActivity.class).setup().get()));
    }

    @Test
    public void feedTapOpensItemsOnlineOnly() {
        MakaszRSSActivity a = Robolectric.buildActivity(MakaszRSSActivity.class).setup().get();
        ListView list = a.getListView();
        list.getAdapter().getView(0, null, list).performClick();
        // Host.startNext starts the activity the tap asked for, and gives null when none was
        // requested.
        Activity next = Host.startNext();
        assertTrue(next instanceof MakaszRSSFeedItemListActivity);
        Host.idle(1500);
        assertEquals(List.of("Új partnerek Szegeden", "Nyári nyitvatartás"), texts(((MakaszRSSFeedItemListActivity) next).getListView()));

        // Offline, tapping a feed starts nothing and shows the Wi-Fi message.
        Host.network(-1);
        list.getAdapter().getView(1, null, list).performClick();
        assertNull(Host.startNext());
        assertEquals(a.getString(R.string.msg_wifi_need), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itemOpensLinkHomeAndBack() {
        MakaszRSSFeedItemListActivity a = items(SERVER + "rss/hirek.xml");
        ListView list = a.getListView();
        // The list sits directly inside the R.id.layout container.
        assertSame(list.getParent(), a.findViewById(R.id.layout));
        // Position 1 is the second item; its link is opened with ACTION_VIEW.
        list.performItemClick(null, 1, 1);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(SERVER + "rss/hirek.xml#nyitvatartas", view.getDataString());

        a.findViewById(R.id.btnMenu).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        // The menu button opens content 5, the project's start content from setUp, and the back
        // button finishes the activity.
        assertEquals(MyContentViewActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(5, home.getIntExtra("ContentID", 0));
        a.findViewById(R.id.btnBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void unreachableFeedListsNothing() {
        // Port 1 on the local host is not expected to answer, so the download fails and the
        // adapter holds no rows.
        assertEquals(0, items("http://127.0.0.1:1/rss.xml").getListView().getAdapter().getCount());
    }

    @Test
    public void viewerRssLinkOpensTheOnlyFeedOrTheList() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyContentViewActivity.class).putExtra("ContentID", 5);
        MyContentViewActivity v = Robolectric.buildActivity(MyContentViewActivity.class, i).setup().get();
        // Lets the viewer finish loading before its RSS link is used.
        Host.idle(300);
        v.handleRss();
        // With two type-1 Hungarian feeds, the link opens the feed list.
        assertEquals(MakaszRSSActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());

        // Removing feed 2 leaves one type-1 Hungarian feed, so the link opens its items directly
        // and passes that feed's URL.
        db.execSQL("DELETE FROM rss_feeds WHERE rss_feed_id=2");
        v.handleRss();
        Intent one = shadowOf(v).getNextStartedActivity();
        assertEquals(MakaszRSSFeedItemListActivity.class.getName(), one.getComponent().getClassName());
        assertEquals(SERVER + "rss/hirek.xml", one.getStringExtra("url"));
    }

    @Test
    public void summaryUnderHeaderHomeAndBack() {
        MakaszFeedSummaryActivity a = Robolectric.buildActivity(MakaszFeedSummaryActivity.class).setup().get();
        a.findViewById(R.id.btnMenu).performClick();
        // The summary's menu button opens content 5 and its back button finishes the activity.
        assertEquals(5, shadowOf(a).getNextStartedActivity().getIntExtra("ContentID", 0));
        a.findViewById(R.id.btnBack).performClick();
        assertTrue(a.isFinishing());
    }
}
