/*
 * Drives the card check screen and the card details screen under Robolectric against ServerStub,
 * which the ClassRule starts once for the class. A card user is either stored directly through
 * MyPreferences, as an earlier check would have left it, or produced by typing a name and number
 * and pressing the button. The helpers wait on Host until a new dialog shows, a user is stored,
 * the last check changes or the card image loads. Assertions then read the stored user, the shown
 * texts and which activities started or are finishing.
 */
package hu.jalmetra.Makasz;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import hu.jalmetra.Makasz.Activity.CardCheckActivity;
import hu.jalmetra.Makasz.Activity.CardDetailsActivity;
import hu.jalmetra.Makasz.model.CardUser;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The card check and the card details screen against the card server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {
    /**
     * Base of the image URLs that store() writes; the card name and a front or back suffix are
     * appended to it.
     */
    static final String IMAGES = "http://127.0.0.1:8765/images/";
    Application app;

    @ClassRule
    public static final ServerStub STAND_IN = new ServerStub();

    /**
     * Runs before each test; app is the Robolectric application whose preferences hold the card
     * user.
     */
    @Before
    public void setUp() {
        Host.startProviders();
        app = RuntimeEnvironment.getApplication();
    }

    /** Stores the card user as an earlier check left it. */
    void store(String name, String number, String card) {
        // Gson reads this leniently quoted JSON, and name, number and card go in unescaped, so
        // they must not contain a single quote. last_check is the fixed value whose replacement
        // details(true) waits for.
        MyPreferences.saveUser(app, new Gson().fromJson("{status:'Aktív', name:'" + name + "', card_id:'" + number
                + "', expiration_date:'2099-12-31', last_check:'2020-01-01 10:00', organization_card_image_front_url:'"
                + IMAGES + card + "_elo.png', organization_card_image_back_url:'" + IMAGES + card + "_hat.png'}", CardUser.class));
    }

    /** Enters name and number, presses the button and waits for a new dialog or a stored user. */
    CardCheckActivity check(String name, String number) {
        CardCheckActivity a = Robolectric.buildActivity(CardCheckActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etName)).setText(name);
        ((EditText) a.findViewById(R.id.etCardNumber)).setText(number);
        // Captured before the click, so the wait can tell a new dialog from one left by an earlier
        // call.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.btnDownload).performClick();
        // With an empty field the click does nothing, as the first test asserts, so there would be
        // no event to end the wait.
        if (!name.isEmpty() && !number.isEmpty())
            Host.until(() -> ShadowDialog.getLatestDialog() != before || MyPreferences.getUser(app) != null);
        return a;
    }

    /** Opens the details; with checkValidity, waits for the check to answer (a dialog or a new last check). */
    CardDetailsActivity details(boolean checkValidity) {
        Intent i = new Intent(app, CardDetailsActivity.class).putExtra(CardDetailsActivity.EXTRA_CHECK_VALIDITY, checkValidity);
        Dialog before = ShadowDialog.getLatestDialog();
        CardDetailsActivity a = Robolectric.buildActivity(CardDetailsActivity.class, i).setup().get();
        ImageView image = a.findViewById(R.id.cardImage);
        // With checkValidity, waits for a new dialog or for a last check that differs from the one
        // store() wrote. Without it, waits for the card image to load or for the activity to
        // finish, which is what happens once no user is stored.
        Host.until(() -> checkValidity ? ShadowDialog.getLatestDialog() != before
                || !"2020-01-01 10:00".equals(MyPreferences.getUser(app).getLastCheck()) : a.isFinishing() || image.getDrawable() != null);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String question() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView)).getText().toString();
    }

    /**
     * Returns 0 while nothing is shown; otherwise returns the color of one fixed pixel, which is
     * compared before and after turning to tell the two faces apart.
     */
    static int pixel(ImageView v) {
        return v.getDrawable() == null ? 0 : ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(40, 27);
    }

    /**
     * The first check has an empty name, and seeing no dialog and no started activity shows the
     * click was ignored. The valid pair then stores an active user and starts the details screen
     * showing that name.
     */
    @Test
    public void emptyFieldsDoNothingActiveCardOpensDetails() {
        check("", "100200300");
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedActivity());

        check("Kovács Anna", "100200300");
        assertEquals("Aktív", MyPreferences.getUser(app).getStatus());
        Activity details = Host.startNext();
        assertTrue(details instanceof CardDetailsActivity);
        assertEquals("Kovács Anna", text(details, R.id.tvCardUserName));
    }

    /**
     * Both refusals show a dialog and leave no user stored and no activity started. The first
     * shows the app's invalid-card string and the second a fixed name-mismatch text.
     */
    @Test
    public void expiredUnknownOrMismatchedCardIsRefused() {
        CardCheckActivity a = check("Nagy Péter", "100200301");
        assertEquals(a.getString(R.string.card_check_invalid_message), question());
        check("Kiss Éva", "100200300");
        assertEquals("A megadott név nem egyezik a kártyán szereplő névvel.", question());
        assertNull(MyPreferences.getUser(app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serverDownShowsUnknownError() {
        // The finally block restarts the server, so later tests in the class, which share the
        // ClassRule's server, still reach it.
        ServerStub.stop();
        try {
            CardCheckActivity a = check("Kovács Anna", "100200300");
            assertEquals(a.getString(R.string.card_check_unknown_error), question());
        } finally {
            ServerStub.start();
        }
    }

    /**
     * Validity shows only the year and month of the stored expiration, joined by a slash. Turning
     * waits for the sampled pixel to change. Logout asks first, and then btnSend clears the stored
     * user and finishes the screen. A new details screen with no user then finishes at once.
     */
    @Test
    public void detailsShowUserTurnImageAndLogout() {
        store("Kovács Anna", "100200300", "kartya1");
        CardDetailsActivity a = details(false);
        assertEquals("Kovács Anna", text(a, R.id.tvCardUserName));
        assertEquals("100200300", text(a, R.id.tvCardUserCardNumber));
        assertEquals("2099/12", text(a, R.id.tvCardUserValidity));
        assertEquals(a.getString(R.string.card_details_last_check_date, "2020-01-01 10:00"), text(a, R.id.tvLastChecked));
        ImageView image = a.findViewById(R.id.cardImage);
        int front = pixel(image);
        a.findViewById(R.id.btnTurn).performClick();
        Host.until(() -> pixel(image) != front);
        assertNotEquals(front, pixel(image));

        a.findViewById(R.id.btnLogout).performClick();
        assertEquals(a.getString(R.string.card_details_logout_confirm), question());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        assertNull(MyPreferences.getUser(app));
        assertTrue(a.isFinishing());
        assertTrue(details(false).isFinishing());
    }

    /**
     * details(true) returns once the last check has changed; the new stored value must appear in
     * the formatted last-check text.
     */
    @Test
    public void checkValidityRefreshesAnActiveCard() {
        store("Kovács Anna", "100200300", "kartya1");
        CardDetailsActivity a = details(true);
        String lastCheck = MyPreferences.getUser(app).getLastCheck();
        assertNotEquals("2020-01-01 10:00", lastCheck);
        assertEquals(a.getString(R.string.card_details_last_check_date, lastCheck), text(a, R.id.tvLastChecked));
    }

    /**
     * The check refuses the stored number, and the offer's text ends with the invalid-card string
     * filled with the name and number. btnSend starts the card check and finishes the screen, and
     * btn2 leads to the logout confirmation. btn3 only closes the offer, keeping both the screen
     * and the stored user.
     */
    @Test
    public void checkValidityOffersNewCardDeleteOrCancel() {
        store("Nagy Péter", "100200301", "kartya2");
        CardDetailsActivity a = details(true);
        assertTrue(question().endsWith(a.getString(R.string.card_details_invalid_card_message, "Nagy Péter", "100200301")));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        assertEquals(CardCheckActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        a = details(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        assertEquals(a.getString(R.string.card_details_logout_confirm), question());

        a = details(true);
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.btn3).performClick();
        assertFalse(offer.isShowing());
        assertFalse(a.isFinishing());
        assertNotNull(MyPreferences.getUser(app));
    }
}
