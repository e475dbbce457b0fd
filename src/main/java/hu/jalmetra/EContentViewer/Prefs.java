package hu.jalmetra.EContentViewer;

import android.content.Context;

import hu.jalmetra.Makasz.MyPreferences;

/**
 * Viewer settings kept in a private SharedPreferences file.
 */
public class Prefs {
	private static final String PREFS_NAME = "econtentviewer";
	private static final String KEY_LAST_SIGHT_UPDATE = "last_sight_update";

	public static void saveLastSightUpdate(Context context, long lastSightUpdate) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_LAST_SIGHT_UPDATE, lastSightUpdate).commit();
	}

	/**
	 * 0 until a discount download has finished.
	 */
	public static long getLastSightUpdate(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(KEY_LAST_SIGHT_UPDATE, 0);
	}

	/**
	 * The same stored flag MyPreferences keeps, which the splash reads at start-up.
	 */
	public static void saveAutoUpdate(Context context, boolean autoUpdate) {
		MyPreferences.saveAutoUpdate(context, autoUpdate);
	}

	public static boolean isAutoUpdate(Context context) {
		return MyPreferences.isAutoUpdate(context);
	}
}
