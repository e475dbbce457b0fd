/*
 * Manual run of the app. It picks the connection from the net system property, starts providers
 * and the stub server, and launches MySplashActivity. It then follows the app for 60 rounds of 500
 * ms idle time, printing each newly shown dialog and each screen reached with its visible text.
 * Host.startNext moves on to the next activity when one was requested. At the end the stub server
 * is stopped and the last screen is printed, marked when it is finishing.
 */
package hu.jalmetra.Makasz;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hu.jalmetra.Makasz.Activity.MySplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the server stand-in, launches MySplashActivity under
 * Robolectric, as Android would, and prints each screen reached and what it shows. Not part of the test run (see pom.xml).
 * -Dnet=wifi|mobile|none picks the connection (default wifi).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        String net = System.getProperty("net", "wifi");
        // "none" maps to -1 (no connection), "mobile" to TYPE_MOBILE, and any other value to
        // Wi-Fi.
        Host.network(net.equals("none") ? -1 : net.equals("mobile") ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI);
        Host.startProviders();
        ServerStub.start();
        Activity activity = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        show(activity);
        Dialog lastDialog = null;
        // Sixty rounds of 500 ms give the app at least 30 seconds of idle time. A dialog is
        // printed only the first time it is seen showing.
        for (int round = 0; round < 60; round++) {
            Host.idle(500);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
            }
            Activity next = Host.startNext();
            if (next != null) {
                activity = next;
                show(activity);
            }
        }
        ServerStub.stop();
        System.out.println("stopped at " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finished)" : ""));
    }

    private static void show(Activity activity) {
        // Idles 1.5 seconds first so the screen's content has loaded before its texts are read.
        Host.idle(1500);
        System.out.println("screen: " + activity.getClass().getSimpleName());
        System.out.println("  shows: " + texts(activity.getWindow().getDecorView(), new StringBuilder()));
    }

    /** The visible texts of a view tree, and the text of a web view's page. */
    private static StringBuilder texts(View view, StringBuilder out) {
        // Invisible views and everything under them are skipped.
        if (view.getVisibility() != View.VISIBLE)
            return out;
        if (view instanceof WebView) {
            // For a web view, only HTML loaded with loadDataWithBaseURL is printed. Script, style
            // and head blocks are removed, then all tags, and runs of whitespace are collapsed.
            String html = shadowOf((WebView) view).getLastLoadDataWithBaseURL() == null ? null
                    : shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
            if (html != null)
                out.append("[page: ").append(html.replaceAll("(?s)<(script|style|head)[^>]*>.*?</\\1>", " ")
                        .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim()).append("] ");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Non-empty text views are printed in quotes, and child views follow depth-first.
            out.append('"').append(((TextView) view).getText()).append("\" ");
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }
}
