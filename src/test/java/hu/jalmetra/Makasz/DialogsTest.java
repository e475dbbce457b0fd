package hu.jalmetra.Makasz;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.dialog.EventsDownloadDialog;
import hu.jalmetra.Makasz.dialog.ExitDialog;
import hu.jalmetra.Makasz.dialog.HCContentUpdateDialog;
import hu.jalmetra.Makasz.dialog.MakaszNetCheckDialog1;
import hu.jalmetra.Makasz.dialog.MakaszNetCheckDialog2;
import hu.jalmetra.Makasz.dialog.MakaszNetCheckDialog3;
import hu.jalmetra.Makasz.dialog.Makasz_BaseDialog;
import hu.jalmetra.Makasz.dialog.Makasz_BaseDialog2;
import hu.jalmetra.Makasz.dialog.MyAppsContentUpdateDialog;
import hu.jalmetra.Makasz.dialog.MyDownloadDialog;
import hu.jalmetra.Makasz.dialog.SpinnerDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    Activity a;
    final StringBuilder calls = new StringBuilder();

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The views' texts joined with "|", "<gone>" for a hidden one. */
    private static String text(Dialog d, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            View v = d.findViewById(id);
            sb.append(sb.length() == 0 ? "" : "|").append(v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() : "<gone>");
        }
        return sb.toString();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    /** Base dialogs: title, question and one, two or three buttons, each running its callback and closing. */
    @Test
    public void baseDialogs() {
        Makasz_BaseDialog two = new Makasz_BaseDialog(a, "Cím", "Igen", "Mégse") {
            public void onSend() { calls.append("send "); }
            public void onNegativeButtonClicked() { calls.append("neg "); }
        };
        two.setQuestion("Kérdés?");
        two.show();
        assertEquals("Cím|Kérdés?|Igen|Mégse", text(two, R.id.tvTitle, R.id.textView, R.id.btnSend, R.id.btn2));
        click(two, R.id.btn2);

        Makasz_BaseDialog one = new Makasz_BaseDialog(a, null, "OK", null) {
            public void onSend() { calls.append("send "); }
            public void onNegativeButtonClicked() { calls.append("neg "); }
        };
        one.show();
        assertEquals("<gone>|<gone>|OK|<gone>", text(one, R.id.tvTitle, R.id.textView, R.id.btnSend, R.id.btn2));
        click(one, R.id.btnSend);

        Makasz_BaseDialog2 three = new Makasz_BaseDialog2(a, "Cím", "Igen", "Nem", "Később") {
            public void onSend() { calls.append("send2 "); }
            public void onNegativeButtonClicked() { calls.append("neg2 "); }
        };
        three.show();
        assertEquals("Cím|Igen|Nem|Később", text(three, R.id.tvTitle, R.id.btnSend, R.id.btn2, R.id.btn3));
        click(three, R.id.btn3);
        assertFalse(one.isShowing() || two.isShowing() || three.isShowing());
        assertEquals("neg send ", calls.toString());
    }

    /** Update dialogs fill the size into the %s pattern and show or hide the update message; net-check dialogs. */
    @Test
    public void updateAndNetCheckDialogs() {
        String msg = "Új tartalom érhető el (" + String.format("%.1f", 2.5f) + " MB). Letölti most?|";
        HCContentUpdateDialog hc = new HCContentUpdateDialog(a) {
            public void onUpdate() { calls.append("update "); }
            public void onLater() { calls.append("later "); }
        };
        hc.setSize(2.5f).setUpdateMessage("Új oldalak");
        hc.show();
        assertEquals(msg + "Új oldalak", text(hc, R.id.tv_message, R.id.tv_update_message));
        click(hc, R.id.bt_update);
        MyAppsContentUpdateDialog my = new MyAppsContentUpdateDialog(a) {
            public void onUpdate() { calls.append("update "); }
            public void onLater() { calls.append("later "); }
        };
        my.setSize(2.5f).setUpdateMessage(null);
        my.show();
        assertEquals(msg + "<gone>", text(my, R.id.tv_message, R.id.tv_update_message));

        MakaszNetCheckDialog1 d1 = new MakaszNetCheckDialog1(a) {
            public void onExit() { calls.append("exit "); }
            public void onSettings() { calls.append("settings "); }
        };
        d1.show();
        assertEquals("Nincs internetkapcsolat|Az első indításhoz internetkapcsolat szükséges.", text(d1, R.id.tv_title, R.id.tv_message));
        click(d1, R.id.bt_settings);
        assertTrue(d1.isShowing());
        MakaszNetCheckDialog2 d2 = new MakaszNetCheckDialog2(a) {
            public void onDownload() { calls.append("download "); }
            public void onExit() { calls.append("exit "); }
            public void onSettings() { calls.append("settings "); }
        };
        d2.setSize(50).show();
        assertEquals("Mobilinternet|Mobilinternetet használ. A letöltés kb. 50 MB adatforgalommal jár.", text(d2, R.id.tv_title, R.id.tv_message));
        click(d2, R.id.bt_download);
        MakaszNetCheckDialog3 d3 = new MakaszNetCheckDialog3(a) {
            public void onAgain() { calls.append("again "); }
            public void onSettings() { calls.append("settings "); }
        };
        d3.show();
        assertEquals("Ellenőrizze a kapcsolatot, majd próbálja újra.", text(d3, R.id.tv_message));
        click(d3, R.id.bt_again);
        assertFalse(hc.isShowing() || d2.isShowing() || d3.isShowing());
        assertEquals("update settings download again ", calls.toString());
    }

    /** The download dialog driven by the app's broadcasts; the spinner and the exit dialog. */
    @Test
    public void progressAndExitDialogs() {
        MyDownloadDialog dl = new MyDownloadDialog(a);
        new EventsDownloadDialog(a, dl);
        Conn.sendShow();
        Conn.sendTitle("");
        Conn.sendProgress(250, 1000);
        Host.idle(0);
        assertTrue(dl.isShowing());
        assertEquals("<gone>|25%", text(dl, R.id.tv_title, R.id.tv_progress));
        Conn.sendTitle("Letöltés");
        Conn.sendClose();
        Host.idle(0);
        assertEquals("Letöltés", text(dl, R.id.tv_title));
        assertFalse(dl.isShowing());
        assertEquals("Letöltendő adat: 12 MB", text(dl.setSize(12), R.id.tv_message));

        SpinnerDialog spinner = new SpinnerDialog(a);
        spinner.show();
        assertTrue(spinner.isShowing() && !shadowOf(spinner).isCancelable());
        assertTrue(((ViewGroup) spinner.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);

        ExitDialog exit = new ExitDialog(a) {
            public void onExit() { calls.append("exit "); }
        };
        exit.show();
        assertEquals("Mégse|Kilépés", text(exit, R.id.bt_cancel, R.id.bt_exit));
        click(exit, R.id.bt_exit);
        assertTrue(exit.isShowing());
        click(exit, R.id.bt_cancel);
        assertFalse(exit.isShowing());
        assertEquals("exit ", calls.toString());
    }
}
