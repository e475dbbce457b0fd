/*
 * Robolectric tests of the discount pages of the content viewer, built on the fixture and helpers
 * statically imported from ViewerTest, which open a content id with optional extras, return its
 * HTML, reach the page plugin and read the next started intent. The provider list is content 40,
 * its provider page content 30, product and store lists 41 and 42, and a second provider list 43.
 * Tests check the rendered HTML for order, filtering, favourites and hidden buttons, how the
 * page's links are routed, the share text, and distance ordering once a position is set. Map links
 * are checked by the intent they start and by MyApplicationContext.storeIds.
 */
package hu.jalmetra.Makasz;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import hu.jalmetra.Makasz.Activity.MyContentViewActivity;
import hu.jalmetra.Makasz.Activity.MyLeafletMapActivity;

import static hu.jalmetra.Makasz.ViewerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The discount pages of the content viewer (ViewerTest's fixture): provider lists, the provider
 * page, its products and stores, and their maps.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderPagesTest {

    @Before
    public void setUp() {
        // Rebuilds ViewerTest's fixture before each test, so no state carries over between tests.
        fixture();
    }

    /**
     * Goes to the provider page the way the list does: navigateSupplierContent on list 40 must
     * start content 30 for the given provider, and that intent is then launched.
     */
    private static MyContentViewActivity openProvider(int providerId) {
        plugin(open(40)).navigateSupplierContent(String.valueOf(providerId));
        Intent i = next();
        assertEquals(30, i.getIntExtra("ContentID", 0));
        return start(i).get();
    }

    @Test
    public void providerListsShowNameDescriptionDiscountAndFollowFavourites() {
        String all = html(open(40));
        // Each list item carries the provider and content ids, name, short description, discount,
        // and a hidden distance placeholder while no position is known.
        assertTrue(all.contains("<li supplier_id='1' content_id='40'><h3>Napfeny</h3><p>Hazias</p><span>10%</span><i class=\"distance_hide\">@DISTANCE@</i></li>"));
        assertTrue(all.contains("<h3>Csillag</h3><p></p>")); // no short description
        // The default order is by name: Csillag, Ero, Napfeny.
        assertTrue(all.indexOf("Csillag") < all.indexOf("Ero") && all.indexOf("Ero") < all.indexOf("Napfeny"));
        // Ordering id -5 gives Ero, Csillag, Napfeny instead.
        String byCity = html(open(40, "content_ordering_id", -5));
        assertTrue(byCity.indexOf("Ero") < byCity.indexOf("Csillag") && byCity.indexOf("Csillag") < byCity.indexOf("Napfeny"));
        String featured = html(open(43));
        assertTrue(featured.contains("Napfeny") && featured.contains("Ero") && !featured.contains("Csillag"));

        // result_ids limits the list to the given providers; the controller is kept so the same
        // activity can be paused and resumed below.
        ActivityController<MyContentViewActivity> c = start(intent(40, "result_ids", new Integer[]{1, 2}));
        assertFalse(html(c.get()).contains("Ero"));
        MyPreferences.addFavouritePage(app(), 2);
        // Resuming reloads the favourite state: the last loaded URL is a script setting the "2fav"
        // element's class to the active or plain favourite style.
        c.pause().resume();
        assertTrue(shadowOf(web(c.get())).getLastLoadedUrl().contains("\"2fav\").setAttribute(\"class\", \"kedvencek-gomb_aktiv\")"));
        MyPreferences.removeFavouritePage(app(), 2);
        c.pause().resume();
        assertTrue(shadowOf(web(c.get())).getLastLoadedUrl().contains("\"2fav\").setAttribute(\"class\", \"kedvencek-gomb\")"));
    }

    @Test
    public void emptyProviderListShowsNoItems() {
        // An empty result_ids array yields an empty list, not all providers.
        MyContentViewActivity a = open(40, "result_ids", new Integer[0]);
        assertTrue(html(a).contains("<ul></ul>"));
    }

    @Test
    public void linkMapOnProviderListShowsTheStoresOfTheListedProviders() {
        // Cleared so the assertion below can only see what linkMap set.
        MyApplicationContext.storeIds = null;
        plugin(open(40, "result_ids", new Integer[]{1, 3})).linkMap("");
        assertEquals(MyLeafletMapActivity.class.getName(), next().getComponent().getClassName());
        // The stores of providers 1 and 3, ordered by store name, not by provider.
        assertEquals(Arrays.asList(3, 1, 2), MyApplicationContext.storeIds); // by store name
    }

    @Test
    public void providerPageShowsDetailsCardsAndSharesAddress() {
        MyContentViewActivity a = openProvider(1);
        String h = html(a);
        assertTrue(h.contains("<h1>Napfeny</h1><a id=\"fav\" class=\"kedvencek-gomb\"></a><p>Menu</p>"));
        // Each phone number is its own tel: link, with ", " after every number except the last.
        assertTrue(h.contains("href=\"tel:111\">111, </a>") && h.contains("href=\"tel:222\">222</a>"));
        assertTrue(h.contains("mailto:a@n.hu") && h.contains("href=\"https://n.example\""));
        // Only the cards the provider accepts appear as anchors into k.html.
        assertTrue(h.contains("k.html#makasz") && h.contains("k.html#fit") && !h.contains("k.html#baby"));
        assertTrue(h.contains("<div class=\"button-stores\">") && h.contains("<div class=\"button-products\">"));

        // the page's links: phone and mail to their apps, the web to the browser, own files in place
        WebView w = web(a);
        WebViewClient client = shadowOf(w).getWebViewClient();
        // tel: goes to the dialer and mailto: to a mail app with SENDTO, https to a VIEW intent,
        // while a local file URL stays in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(w, "tel:111"));
        assertEquals(Intent.ACTION_DIAL, next().getAction());
        assertTrue(client.shouldOverrideUrlLoading(w, "mailto:a@n.hu"));
        assertEquals(Intent.ACTION_SENDTO, next().getAction());
        assertTrue(client.shouldOverrideUrlLoading(w, "https://n.example"));
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        assertFalse(client.shouldOverrideUrlLoading(w, "file:///data/1/files/k.html#makasz"));

        plugin(a).share();
        // share starts a chooser whose EXTRA_INTENT holds the text: name, a newline, then the
        // address.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Napfeny\n6720 Szeged, Karasz u. 5.", share.getStringExtra(Intent.EXTRA_TEXT));

        // Provider 2 has no stores or products, so both buttons are present but hidden.
        String none = html(openProvider(2));
        assertTrue(none.contains("<div class=\"button-stores\" style=\"display:none\">")
                && none.contains("<div class=\"button-products\" style=\"display:none\">"));
    }

    @Test
    public void productAndStoreListsOfTheLastProviderStoresByDistanceAndMap() {
        // Opened first, since lists 41 and 42 show the provider opened last.
        openProvider(1);
        assertTrue(html(open(41, "content_ordering_id", 9999)).contains("<h1>Napfeny</h1><a class=\"btn-sort-distance_aktiv\"></a><ul><li><h3>Napi menu</h3>Leves <b>es</b> foetel</li></ul>"));
        MyContentViewActivity stores = open(42);
        String h = html(stores);
        // Without a position, Napfeny Belvaros comes before Napfeny Ujszeged, and other providers'
        // stores are left out.
        assertTrue(h.indexOf("Napfeny Belvaros") < h.indexOf("Napfeny Ujszeged") && !h.contains("Ero Buda"));

        locate(46.24, 20.16); // at Ujszeged
        // linkOrder("-1") sorts by distance from the position set by locate; settle lets the
        // reload finish.
        plugin(stores).linkOrder("-1");
        settle();
        h = html(stores);
        assertTrue(h.contains("class=\"btn-sort-distance_aktiv\"") && h.indexOf("Napfeny Ujszeged") < h.indexOf("Napfeny Belvaros"));
        String near = html(open(40)); // the position is known now: to each provider's nearest store; none for one with no store
        // With a position, each provider shows the distance to its nearest store, 0 m for Napfeny,
        // and a provider with no store keeps the hidden placeholder.
        assertTrue(near.contains("<h3>Napfeny</h3><p>Hazias</p><span>10%</span><i class=\"distance\">0 m</i>")
                && near.contains("<span>15%</span><i class=\"distance\">161") && near.contains("<span>5%</span><i class=\"distance_hide\">"));

        plugin(stores).linkMap("");
        Intent map = next();
        assertEquals(MyLeafletMapActivity.class.getName(), map.getComponent().getClassName());
        // The store list's map opens with map_type 8 and storeIds set to this provider's stores,
        // [1, 2].
        assertEquals(8, map.getIntExtra("map_type", 0));
        assertEquals(Arrays.asList(1, 2), MyApplicationContext.storeIds);
    }
}
