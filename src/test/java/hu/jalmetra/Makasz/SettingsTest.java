/*
 * Robolectric test that MakaszSettings stores three check boxes and a font size, that finishing it
 * returns RESULT_OK, and that a newly built settings screen shows the stored values. setUp turns
 * on Robolectric's check that registered receivers carry an export flag, then prepares a fresh
 * database and providers. tearDown clears the property so that later test classes run without the
 * check.
 */
package hu.jalmetra.Makasz;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.MyCheckBox;
import hu.jalmetra.Makasz.Activity.MakaszSettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        // as Android 14+ does for an app targeting 34: a receiver needs an export flag
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        Host.freshDatabase();
        Host.startProviders();
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.validateReceiverExportFlags");
    }

    /** Check boxes and a font-size label store their values and show them again on reopening. */
    @Test
    public void settingsAreStoredAndShownAgain() {
        Activity settings = Robolectric.buildActivity(MakaszSettings.class).setup().get();
        ((MyCheckBox) settings.findViewById(R.id.cbAutomatedContentUpdate)).performClick();
        ((MyCheckBox) settings.findViewById(R.id.cb_events_auto_update)).performClick();
        ((MyCheckBox) settings.findViewById(R.id.cbYesForMobileData)).performClick();
        // Clicking the 110 label chooses font size 110.
        settings.findViewById(R.id.tv110).performClick();
        settings.finish();
        // Finishing reports RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // The choices reach both the static ApplicationContext values and MyPreferences.
        assertTrue(ApplicationContext.getAutoUpdateCheck());
        assertTrue(MyPreferences.isAutoUpdate(RuntimeEnvironment.getApplication()));
        assertTrue(ApplicationContext.isUseMobileData());
        assertEquals(110, MyPreferences.getFontSize(RuntimeEnvironment.getApplication()));

        Activity again = Robolectric.buildActivity(MakaszSettings.class).setup().get();
        assertTrue(Host.checked(again.findViewById(R.id.cbAutomatedContentUpdate)));
        assertTrue(Host.checked(again.findViewById(R.id.cb_events_auto_update)));
        assertTrue(Host.checked(again.findViewById(R.id.cbYesForMobileData)));
        // On reopening, size 110 sets the seek bar to 2 and colours the 110 label blue_medium as
        // the selected size.
        assertEquals(2, ((SeekBar) again.findViewById(R.id.seekBar)).getProgress());
        assertEquals(again.getResources().getColor(R.color.blue_medium), ((TextView) again.findViewById(R.id.tv110)).getCurrentTextColor());
    }
}
