package hu.jalmetra.EContentViewer.db;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Exceptions;
import hu.jalmetra.EContentViewer.db.Bean.ProjectUpdateData;

import java.util.ArrayList;

/**
 * Network state and the "receiver" broadcasts that drive the download dialogs.
 */
public class Conn {

	public static final String ACTION = "receiver";

	/**
	 * 0 = no connection, 1 = network (Wi-Fi, ethernet and the like), 2 = mobile data.
	 */
	public static int isOnline() {
		ConnectivityManager cm = (ConnectivityManager) ApplicationContext.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 1;
	}

	private static void send(Intent intent) {
		Context ctx = ApplicationContext.getAppContext();
		intent.setPackage(ctx.getPackageName());
		ctx.sendBroadcast(intent);
	}

	public static void sendTitle(String title) {
		send(new Intent(ACTION).putExtra("title", title));
	}

	public static void sendMessage(String message) {
		send(new Intent(ACTION).putExtra("message", message));
	}

	public static void sendShow() {
		send(new Intent(ACTION).putExtra("show", true));
	}

	public static void sendClose() {
		send(new Intent(ACTION).putExtra("close", true));
	}

	public static void sendProgress(int progress, int max) {
		send(new Intent(ACTION).putExtra("progress", progress).putExtra("max", max));
	}

	/**
	 * Size in bytes of the default project's full download (project/{id}/info); the server call
	 * is not written yet, so it reports 0 and the update check below fails.
	 */
	public static long getApplicationSize() {
		return 0;
	}

	public static ArrayList<ProjectUpdateData> checkProjectsUpdate(ArrayList<Integer> projectIds) throws Exceptions.ApplicationException {
		throw new Exceptions.ApplicationException("Project update check is not available");
	}
}
