/*
 * Fetches manufacturer categories, manufacturers, stores and products through MyConn on a
 * background thread, then replaces the local discount tables with them. doInBackground first makes
 * sure the tables exist, then downloads, and writes only when all four lists arrived. The write
 * runs inside one transaction on the database from the DatabaseHandler singleton, which the DAO
 * singletons use as well. onPostExecute then calls the subclass's onFinish on the UI thread,
 * whether or not anything was written.
 */
package hu.jalmetra.Makasz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.Makasz.db.DAO.ManufacturerCategoryDAO;
import hu.jalmetra.Makasz.db.DAO.ManufacturerDAO;
import hu.jalmetra.Makasz.db.DAO.ProductDAO;
import hu.jalmetra.Makasz.db.DAO.StoreDAO;
import hu.jalmetra.Makasz.model.Manufacturer;
import hu.jalmetra.Makasz.model.ManufacturerCategory;
import hu.jalmetra.Makasz.model.Product;
import hu.jalmetra.Makasz.model.Store;

import java.util.List;

/**
 * Subclasses supply onFinish; the work starts when the task is executed.
 */
public abstract class SuppliersDownload extends AsyncTask<Void, Void, Void> {
	private Context context;
	private String lang;
	private String since;

	/**
	 * The context is used for string resources and to obtain the DAO instances.
	 */
	public SuppliersDownload(Context context) {
		this.context = context;
		this.lang = "hu";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Runs before any insert so a first run on a fresh database has tables to write into; IF
		// NOT EXISTS makes later runs leave existing tables alone.
		createDiscountTablesIfRequired();

		List<ManufacturerCategory> manufacturerCategories = MyConn.getManufacturerCategories();
		List<Manufacturer> manufacturers = MyConn.getManufacturers();
		List<Store> stores = MyConn.getStores();
		List<Product> products = MyConn.getProducts();
		// All or nothing: if, for example, the store list is null, no table is cleared or filled
		// and the previous rows stay as they were.
		if (manufacturerCategories != null && manufacturers != null && stores != null && products != null) {
			insertOrUpdateDiscounts(manufacturerCategories, manufacturers, stores, products);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Called after skipped or failed writes too, so onFinish itself does not learn whether the
		// data changed.
		onFinish();
	}

	private void insertOrUpdateDiscounts(List<ManufacturerCategory> manufacturerCategories, List<Manufacturer> manufacturers,
			List<Store> stores, List<Product> products) {
		// Sends the processing text to Conn as a title and, with "..." appended, as a message
		// before the write starts.
		Conn.sendTitle(context.getString(R.string.data_processing));
		Conn.sendMessage(context.getString(R.string.data_processing) + "...");
		try {
			// Clearing the old rows and the four inserts share one transaction. setTransactionSuccessful
			// must come before endTransaction, otherwise everything is rolled back, old rows included.
			DatabaseHandler.getInstance(ApplicationContext.getAppContext()).beginTransaction();
			try {
				// The deletes run inside the same transaction, so the tables are never seen empty
				// between clearing and refilling.
				emptyDiscountTables();
				ManufacturerCategoryDAO.getInstance(context).insertAll(manufacturerCategories);
				ManufacturerDAO.getInstance(context).insertAll(manufacturers);
				StoreDAO.getInstance(context).insertAll(stores);
				ProductDAO.getInstance(context).insertAll(products);
				DatabaseHandler.getInstance(ApplicationContext.getAppContext()).setTransactionSuccessful();
			} finally {
				DatabaseHandler.getInstance(ApplicationContext.getAppContext()).endTransaction();
			}
		} catch (Exception e) {
			// Failures from the inserts or the transaction calls are printed and swallowed; the
			// task still finishes and calls onFinish.
			e.printStackTrace();
		}
	}

	public abstract void onFinish();

	/**
	 * Static and public, so the schema can be ensured without running a download.
	 * manufacturer_to_category has no primary key, so repeated pairs of ids are accepted. Errors
	 * are printed, not thrown.
	 */
	public static void createDiscountTablesIfRequired() {
		try {
			SQLiteDatabase db = DatabaseHandler.getInstance(ApplicationContext.getAppContext()).getDb();
			db.execSQL("CREATE TABLE IF NOT EXISTS manufacturer(\r\nid integer primary key not null,\r\nname text,\r\nshort_description text,\r\ndescription text,\r\nphone text,\r\nemail text,\r\nwebsite_url text,\r\nwebshop_url text,\r\nfacebook_url text,\r\norder_url text,\r\nmanufacturer_url text,\r\nstatus integer,\r\nimage_url text,\r\nfor_logged_users integer,\r\ndiscount_rate text,\r\ncountrywide integer,\r\nzipcode text,\r\ncity text,\r\naddress text,\r\nfeatured integer,\r\ncard_ids text,\r\ncategory_ids text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS store(\r\nid integer primary key not null,\r\nmanufacturer_id integer,\r\nname text,\r\nzipcode text,\r\ncity text,\r\naddress text,\r\nemail text,\r\nphone text,\r\nlongitude number,\r\nlatitude number,\r\nimage_url text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS manufacturer_category(\r\nid integer primary key not null,\r\nname text,\r\ndescription text,\r\nimage_url text,\r\nparent_id integer)");
			db.execSQL("CREATE TABLE IF NOT EXISTS manufacturer_to_category(\r\nmanufacturer_id integer,\r\ncategory_id integer)");
			db.execSQL("CREATE TABLE IF NOT EXISTS product(\r\nid integer primary key not null,\r\ncategory_id integer,\r\nmanufacturer_id integer,\r\nname text,\r\ndescription text,\r\nstatus integer,\r\ndiscount_rate text,\r\nregular_price text,\r\nMakasz_price text,\r\nimage_url text,\r\nfor_logged_users integer,\r\norderable integer,\r\nproduct_page_url text,\r\ncountrywide integer,\r\naccepted_cards text)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears all five tables created above, including manufacturer_to_category, and is only called
	 * from inside the transaction opened in insertOrUpdateDiscounts.
	 */
	private void emptyDiscountTables() {
		try {
			SQLiteDatabase db = DatabaseHandler.getInstance(ApplicationContext.getAppContext()).getDb();
			db.execSQL("DELETE FROM manufacturer_category");
			db.execSQL("DELETE FROM manufacturer");
			db.execSQL("DELETE FROM manufacturer_to_category");
			db.execSQL("DELETE FROM store");
			db.execSQL("DELETE FROM product");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
