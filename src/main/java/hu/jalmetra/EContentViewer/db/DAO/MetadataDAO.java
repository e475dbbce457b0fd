package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.db.DatabaseHandler;

/**
 * Reads and writes the app's key-value metadata.
 */
public class MetadataDAO extends BaseDAO {

	private static MetadataDAO instance;

	public MetadataDAO(Context context) {
		super(context);
	}

	public static MetadataDAO getInstance(Context ctx) {
		if (instance == null) {
			instance = new MetadataDAO(ctx.getApplicationContext());
		}
		return instance;
	}

	/** The value stored under the key, null when there is no such row. */
	public String selectByPriKey(String key) {
		return selectFirst("SELECT value FROM metadata WHERE key=?", args(key), stringColumn("value"));
	}

	public void save(String key, String value) {
		ContentValues cv = new ContentValues();
		cv.put("key", key);
		cv.put("value", value);
		DatabaseHandler.getInstance(getContext()).getDb().insertWithOnConflict("metadata", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
