package hu.jalmetra.EContentViewer.cordova;

import android.util.Log;

/**
 * Debug logging of the web view layer.
 */
public class LOG {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
