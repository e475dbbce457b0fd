/*
 * Reads the products of one manufacturer as Product objects and writes lists of products into the
 * product table, through one shared instance. select and args come from BaseDAO, and ROW turns
 * each row's ContentValues into a Product.
 */
package hu.jalmetra.Makasz.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.db.DAO.BaseDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.Makasz.model.Product;

import java.util.List;

/**
 * Reads and fills the product table.
 */
public class ProductDAO extends BaseDAO {

	private static ProductDAO instance;

	private static final RowMapper<Product> ROW = new RowMapper<Product>() {
		@Override
		public Product map(ContentValues cv) {
			return new Product(cv);
		}
	};

	public ProductDAO(Context context) {
		super(context);
	}

	/**
	 * The instance is created lazily with the application context, so it holds no activity.
	 */
	public static ProductDAO getInstance(Context ctx) {
		if (instance == null) {
			instance = new ProductDAO(ctx.getApplicationContext());
		}
		return instance;
	}

	public List<Product> selectAllByManufacturer(int manufacturerId) {
		// COLLATE NOCASE sorts without regard to case, e.g. "apple" comes before "Banana".
		return select("SELECT * FROM product WHERE manufacturer_id=? ORDER BY name COLLATE NOCASE", args(manufacturerId), ROW);
	}

	/**
	 * Inserts one row per product with no transaction in this method; an empty list writes
	 * nothing.
	 */
	public void insertAll(List<Product> products) {
		SQLiteDatabase db = DatabaseHandler.getInstance(getContext()).getDb();
		for (Product p : products) {
			db.insert("product", null, p.toContentValues());
		}
	}
}
