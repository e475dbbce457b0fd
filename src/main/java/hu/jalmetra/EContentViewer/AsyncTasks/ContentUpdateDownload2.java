package hu.jalmetra.EContentViewer.AsyncTasks;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.db.Bean.ProjectUpdateData;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.ProjectDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.Makasz.R;

import java.io.File;
import java.util.Map;

/**
 * Downloads the installed projects that have a newer version on the server in full, reporting
 * through Conn's broadcasts, then runs onDone on the UI thread (also when the download failed).
 */
public class ContentUpdateDownload2 extends AsyncTask<Void, Void, Void> {
	private static final String TAG = "ContentUpdateDownload2";
	protected Activity activity;
	private Runnable onDone;

	public ContentUpdateDownload2(Activity activity, Runnable onDone) {
		this.activity = activity;
		this.onDone = onDone;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Conn.sendShow();
		Conn.sendTitle(activity.getString(R.string.title_dialog_content_update));
		try {
			for (ProjectUpdateData project : Conn.checkProjectsUpdate(ProjectDAO.getInstance(activity).getProjectIdsGrouped()))
				if (project.isUpdateable())
					downloadProject(project.getId());
		} catch (Exception e) {
			Log.e(TAG, "Content update failed", e);
		}
		Conn.sendClose();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		onDone.run();
	}

	/**
	 * Replaces the project's rows and its files folder (appPath/{id}/files) with the server's
	 * project/{id}. The files come first into a side folder; the rows change in one transaction;
	 * on any failure the installed project stays as it was.
	 */
	public static void downloadProject(int projectId) throws Exception {
		Context ctx = ApplicationContext.getAppContext();
		Conn.sendMessage(ctx.getString(R.string.msg_download_data));
		JsonObject project = Conn.getJson("project/" + projectId).getAsJsonObject();
		JsonObject tables = project.getAsJsonObject("tables");
		JsonArray files = project.getAsJsonArray("files");
		int max = files.size() + 2;
		Conn.sendProgress(1, max);
		File dir = new File(ApplicationContext.getAppPath() + "/" + projectId + "/files");
		File next = new File(dir.getPath() + ".new");
		delete(next);
		try {
			next.mkdirs();
			for (int i = 0; i < files.size(); i++) {
				String path = files.get(i).getAsString();
				Conn.download("project/" + projectId + "/files/" + path, new File(next, path));
				Conn.sendProgress(i + 2, max);
			}
			SQLiteDatabase db = DatabaseHandler.getInstance(ctx).getDb();
			String[] id = { String.valueOf(projectId) };
			String ofProject = " IN (SELECT id FROM content WHERE project_id=?)";
			db.beginTransaction();
			try {
				db.delete("page_param", "content_id" + ofProject, id);
				db.delete("content_to_content", "parent_id" + ofProject, id);
				db.delete("content_to_category", "content_id" + ofProject, id);
				db.delete("content_dynamic_items", "content_id" + ofProject, id);
				db.delete("gps_coordinates", "content_id" + ofProject, id);
				// no project or content column: these rows belong to the (single) project as a whole
				db.delete("project_param", null, null);
				db.delete("content_category", null, null);
				db.delete("rss_feeds", null, null);
				db.delete("content", "project_id=?", id);
				db.delete("project", "id=?", id);
				for (Map.Entry<String, JsonElement> table : tables.entrySet())
					for (JsonElement row : table.getValue().getAsJsonArray())
						db.insertWithOnConflict(table.getKey(), null, values(row.getAsJsonObject()), SQLiteDatabase.CONFLICT_REPLACE);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			delete(dir);
			next.renameTo(dir);
		} finally {
			delete(next);
		}
		Conn.sendProgress(max, max);
	}

	/** A row as the server sends it: numbers as integers or reals, true/false as 1/0. */
	private static ContentValues values(JsonObject row) {
		ContentValues cv = new ContentValues();
		for (Map.Entry<String, JsonElement> e : row.entrySet()) {
			JsonElement v = e.getValue();
			if (v.isJsonNull()) {
				cv.putNull(e.getKey());
			} else if (!v.isJsonPrimitive()) {
				cv.put(e.getKey(), v.toString());
			} else if (((JsonPrimitive) v).isBoolean()) {
				cv.put(e.getKey(), v.getAsBoolean() ? 1 : 0);
			} else if (((JsonPrimitive) v).isNumber()) {
				String n = v.getAsString();
				if (n.matches("-?\\d+"))
					cv.put(e.getKey(), v.getAsLong());
				else
					cv.put(e.getKey(), v.getAsDouble());
			} else {
				cv.put(e.getKey(), v.getAsString());
			}
		}
		return cv;
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}
}
