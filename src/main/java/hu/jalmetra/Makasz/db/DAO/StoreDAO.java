/*
 * Reads stores either as Store objects or as bare ids: by an id list, by one manufacturer or by
 * several. The list queries sort by name without regard to case. It also inserts lists of stores,
 * through one shared instance created with the application context. Queries over several ids build
 * the IN clause with in() and bind the same list through args(), and ROW turns each row into a
 * Store.
 */
package hu.jalmetra.Makasz.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.db.DAO.BaseDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.Makasz.model.Store;

import java.util.List;

/**
 * Reads and fills the store table. Lists come in name order; a null manufacturer id list means
 * every manufacturer.
 */
public class StoreDAO extends BaseDAO {

	private static StoreDAO instance;

	private static final RowMapper<Store> ROW = new RowMapper<Store>() {
		@Override
		public Store map(ContentValues cv) {
			return new Store(cv);
		}
	};

	public StoreDAO(Context context) {
		super(context);
	}

	public static StoreDAO getInstance(Context ctx) {
		if (instance == null) {
			instance = new StoreDAO(ctx.getApplicationContext());
		}
		return instance;
	}

	/**
	 * in(ids) supplies the placeholders and args(ids) the values, so both are given the same list;
	 * an id with no row is simply absent from the result, which follows name order rather than the
	 * order of ids.
	 */
	public List<Store> select(List<Integer> ids) {
		return select("SELECT * FROM store WHERE id IN " + in(ids) + " ORDER BY name COLLATE NOCASE", args(ids), ROW);
	}

	/**
	 * selectFirst takes the first row the id matches and maps it through ROW.
	 */
	public Store selectById(int id) {
		return selectFirst("SELECT * FROM store WHERE id=?", args(id), ROW);
	}

	public List<Store> selectAllByManufacturer(int manufacturerId) {
		return select("SELECT * FROM store WHERE manufacturer_id=? ORDER BY name COLLATE NOCASE", args(manufacturerId), ROW);
	}

	public List<Integer> selectAllIdsByManufacturer(int manufacturerId) {
		return selectIds("SELECT id FROM store WHERE manufacturer_id=? ORDER BY name COLLATE NOCASE", args(manufacturerId));
	}

	/**
	 * The null check comes before in() and args() are reached, so they are only ever given a list;
	 * the unfiltered query binds no arguments.
	 */
	public List<Integer> selectAllIdsByManufacturers(List<Integer> manufacturerIds) {
		if (manufacturerIds == null) {
			return selectIds("SELECT id FROM store ORDER BY name COLLATE NOCASE", null);
		}
		return selectIds("SELECT id FROM store WHERE manufacturer_id IN " + in(manufacturerIds) + " ORDER BY name COLLATE NOCASE", args(manufacturerIds));
	}

	/**
	 * Mirrors selectAllIdsByManufacturers but maps whole rows, so both give the same stores in the
	 * same order for the same argument.
	 */
	public List<Store> selectAllStoresByManufacturers(List<Integer> manufacturerIds) {
		if (manufacturerIds == null) {
			return select("SELECT * FROM store ORDER BY name COLLATE NOCASE", null, ROW);
		}
		return select("SELECT * FROM store WHERE manufacturer_id IN " + in(manufacturerIds) + " ORDER BY name COLLATE NOCASE", args(manufacturerIds), ROW);
	}

	/**
	 * One insert per store with no transaction in this method; the columns come from
	 * Store.toContentValues.
	 */
	public void insertAll(List<Store> stores) {
		SQLiteDatabase db = DatabaseHandler.getInstance(getContext()).getDb();
		for (Store s : stores) {
			db.insert("store", null, s.toContentValues());
		}
	}
}
