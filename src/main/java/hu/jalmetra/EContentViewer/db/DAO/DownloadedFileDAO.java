/*
 * Lists and removes rows of the downloaded_file table. Reads go through BaseDAO's select helper,
 * while deletes go straight to the connection shared through DatabaseHandler.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.ArrayList;

/**
 * Keeps the paths of the image files downloaded at run time.
 */
public class DownloadedFileDAO extends BaseDAO {

	private static DownloadedFileDAO instance;

	public DownloadedFileDAO(Context context) {
		super(context);
	}

	/**
	 * Builds one instance lazily on the application context, so the cached instance holds no
	 * activity.
	 */
	public static DownloadedFileDAO getInstance(Context ctx) {
		if (instance == null) {
			instance = new DownloadedFileDAO(ctx.getApplicationContext());
		}
		return instance;
	}

	public ArrayList<String> collectImgPaths() {
		return select("SELECT path FROM downloaded_file", null, stringColumn("path"));
	}

	public void delete(String path) {
		// path is the table's primary key, so at most one row is removed; an unknown path removes
		// nothing.
		DatabaseHandler.getInstance(getContext()).getDb().delete("downloaded_file", "path=?", new String[] { path });
	}
}
