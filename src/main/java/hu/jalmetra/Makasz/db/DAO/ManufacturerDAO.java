package hu.jalmetra.Makasz.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.db.DAO.BaseDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.Makasz.model.Manufacturer;

import java.util.List;

/**
 * Reads and fills the manufacturer table and its category links. Lists come in name order.
 */
public class ManufacturerDAO extends BaseDAO {

	private static ManufacturerDAO instance;

	private static final RowMapper<Manufacturer> ROW = new RowMapper<Manufacturer>() {
		@Override
		public Manufacturer map(ContentValues cv) {
			return new Manufacturer(cv);
		}
	};

	public ManufacturerDAO(Context context) {
		super(context);
	}

	public static ManufacturerDAO getInstance(Context ctx) {
		if (instance == null) {
			instance = new ManufacturerDAO(ctx.getApplicationContext());
		}
		return instance;
	}

	public Manufacturer selectById(int id) {
		return selectFirst("SELECT * FROM manufacturer WHERE id=?", args(id), ROW);
	}

	/** The given manufacturers; null ids select all of them. */
	public List<Manufacturer> select(List<Integer> ids) {
		if (ids == null) {
			return select("SELECT * FROM manufacturer ORDER BY name COLLATE NOCASE", null, ROW);
		}
		return select("SELECT * FROM manufacturer WHERE id IN " + in(ids) + " ORDER BY name COLLATE NOCASE", args(ids), ROW);
	}

	/** Ids of the manufacturers whose name and city contain the given texts (empty texts match all). */
	public List<Integer> select(String name, String city) {
		return selectIds("SELECT id FROM manufacturer WHERE IFNULL(name,'') LIKE ? AND IFNULL(city,'') LIKE ? ORDER BY name COLLATE NOCASE",
				args(like(name), like(city)));
	}

	/** As select(name, city), limited to manufacturers in any of the categories. */
	public List<Integer> select(List<Integer> categoryIds, String name, String city) {
		return selectIds("SELECT id FROM manufacturer WHERE IFNULL(name,'') LIKE ? AND IFNULL(city,'') LIKE ?"
				+ " AND id IN (SELECT manufacturer_id FROM manufacturer_to_category WHERE category_id IN " + in(categoryIds) + ")"
				+ " ORDER BY name COLLATE NOCASE", args(like(name), like(city), categoryIds));
	}

	public List<Integer> selectAllFeaturedId() {
		return selectIds("SELECT id FROM manufacturer WHERE featured=? ORDER BY name COLLATE NOCASE", args(1));
	}

	/** Inserts the manufacturers and a manufacturer_to_category row for each of their categories. */
	public void insertAll(List<Manufacturer> manufacturers) {
		SQLiteDatabase db = DatabaseHandler.getInstance(getContext()).getDb();
		for (Manufacturer m : manufacturers) {
			db.insert("manufacturer", null, m.toContentValues());
			for (Integer categoryId : m.getCategoryIds()) {
				ContentValues cv = new ContentValues();
				cv.put("manufacturer_id", m.getId());
				cv.put("category_id", categoryId);
				db.insert("manufacturer_to_category", null, cv);
			}
		}
	}

	private static String like(String text) {
		return "%" + (text == null ? "" : text) + "%";
	}
}
