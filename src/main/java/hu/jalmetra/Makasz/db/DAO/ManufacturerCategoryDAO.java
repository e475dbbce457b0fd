/*
 * Reads manufacturer_category rows into ManufacturerCategory beans through ROW, and writes beans
 * back through each one's toContentValues.
 */
package hu.jalmetra.Makasz.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.db.DAO.BaseDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.Makasz.model.ManufacturerCategory;

import java.util.List;

/**
 * Reads and fills the manufacturer_category table.
 */
public class ManufacturerCategoryDAO extends BaseDAO {

	private static ManufacturerCategoryDAO instance;

	private static final RowMapper<ManufacturerCategory> ROW = new RowMapper<ManufacturerCategory>() {
		@Override
		public ManufacturerCategory map(ContentValues cv) {
			return new ManufacturerCategory(cv);
		}
	};

	public ManufacturerCategoryDAO(Context context) {
		super(context);
	}

	public static ManufacturerCategoryDAO getInstance(Context ctx) {
		if (instance == null) {
			instance = new ManufacturerCategoryDAO(ctx.getApplicationContext());
		}
		return instance;
	}

	/** Every category, top-level and sub-categories alike, in name order. */
	public List<ManufacturerCategory> selectAll() {
		// COLLATE NOCASE ignores ASCII case, so "apple" sorts before "Banana".
		return select("SELECT * FROM manufacturer_category ORDER BY name COLLATE NOCASE", null, ROW);
	}

	/**
	 * Only inserts: nothing is cleared first. Each insert stands alone unless the caller wraps the
	 * call in a transaction through DatabaseHandler. An empty list writes nothing, and a null list
	 * throws NullPointerException.
	 */
	public void insertAll(List<ManufacturerCategory> categories) {
		SQLiteDatabase db = DatabaseHandler.getInstance(getContext()).getDb();
		for (ManufacturerCategory c : categories) {
			db.insert("manufacturer_category", null, c.toContentValues());
		}
	}
}
