/*
 * Starts the about activity under Robolectric and checks the texts of the version label and the
 * year label.
 */
package hu.jalmetra.Makasz;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hu.jalmetra.Makasz.Activity.MakaszAboutActivity;

import java.util.Calendar;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /** The about screen shows the manifest's version name and the year the app was built. */
    @Test
    public void showsVersionAndBuildYear() {
        // setup() runs the activity through its lifecycle, so the labels are filled before they
        // are read.
        Activity about = Robolectric.buildActivity(MakaszAboutActivity.class).setup().get();
        assertEquals("Verzió: 1.0", ((TextView) about.findViewById(R.id.lblVersion)).getText().toString());
        // The expected text is the year from the clock at test time followed by a period.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + ".", ((TextView) about.findViewById(R.id.about_year)).getText().toString());
    }
}
