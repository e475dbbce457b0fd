package hu.jalmetra.EContentViewer.db;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Exceptions;
import hu.jalmetra.EContentViewer.db.Bean.ProjectUpdateData;
import hu.jalmetra.Makasz.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Map;

/**
 * Network state, the "receiver" broadcasts that drive the download dialogs, and the calls to the
 * server (string resource server_url): project update information and the HTTP + JSON helpers.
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
	 * Size in bytes of the default project's full download (project/{id}/info), 0 when the server
	 * can't tell.
	 */
	public static long getApplicationSize() {
		try {
			return getJson("project/" + ApplicationContext.getDefaultProject() + "/info").getAsJsonObject().get("size").getAsLong();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The server's update information of each project (size in KB); updateable when the server's
	 * version is above the installed one.
	 */
	public static ArrayList<ProjectUpdateData> checkProjectsUpdate(ArrayList<Integer> projectIds) throws Exceptions.ApplicationException {
		ArrayList<ProjectUpdateData> list = new ArrayList<ProjectUpdateData>();
		for (int id : projectIds) {
			try {
				JsonObject info = getJson("project/" + id + "/info").getAsJsonObject();
				info.addProperty("updateable", info.get("version").getAsInt() > installedVersion(id));
				// the update dialogs show getSize() / 1024 as MB
				info.addProperty("size", info.get("size").getAsLong() / 1024);
				list.add(new Gson().fromJson(info, ProjectUpdateData.class));
			} catch (Exception e) {
				throw new Exceptions.ApplicationException("Update check of project " + id + " failed: " + e);
			}
		}
		return list;
	}

	private static int installedVersion(int projectId) {
		Cursor c = DatabaseHandler.getInstance(ApplicationContext.getAppContext()).rawQuery("SELECT MAX(version) FROM project WHERE id=?", new String[] { String.valueOf(projectId) });
		try {
			return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	private static HttpURLConnection open(String path) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(ApplicationContext.getAppContext().getString(R.string.server_url) + path).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(30000);
		return c;
	}

	private static InputStream body(HttpURLConnection c) throws IOException {
		if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException(c.getURL() + ": HTTP " + c.getResponseCode());
		return c.getInputStream();
	}

	private static JsonElement json(HttpURLConnection c) throws IOException {
		try {
			Reader in = new InputStreamReader(body(c), StandardCharsets.UTF_8);
			try {
				return JsonParser.parseReader(in);
			} finally {
				in.close();
			}
		} catch (JsonParseException e) {
			throw new IOException(c.getURL() + ": no JSON", e);
		} finally {
			c.disconnect();
		}
	}

	/** GET server_url + path; IOException when the server can't be reached, fails or answers no JSON. */
	public static JsonElement getJson(String path) throws IOException {
		return json(open(path));
	}

	/** POST of the form fields to server_url + path; the answer as getJson gives it. */
	public static JsonElement postForm(String path, Map<String, String> fields) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> f : fields.entrySet())
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(f.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(f.getValue(), "UTF-8"));
		HttpURLConnection c = open(path);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = c.getOutputStream();
		try {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
		return json(c);
	}

	/** GET server_url + path into the file, folders made as needed. */
	public static void download(String path, File target) throws IOException {
		HttpURLConnection c = open(path);
		try {
			InputStream in = body(c);
			try {
				target.getParentFile().mkdirs();
				Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} finally {
				in.close();
			}
		} finally {
			c.disconnect();
		}
	}
}
