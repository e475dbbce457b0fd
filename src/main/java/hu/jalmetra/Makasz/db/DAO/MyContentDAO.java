/*
 * Looks up single content records for a requested language in a local SQLite database and returns
 * each as a Content bean built by the inherited ContentDAO mapping. Every query method follows the
 * same path. It opens the shared DatabaseHandler, runs one parameterised query, converts the first
 * row through Toolkit.convertToContentValues and initWithContentValues, and then closes the cursor
 * and the handler in a finally block. Some methods pick the row by a fixed numeric type. Others
 * join project_param, so a configured key decides which content id is loaded. One instance is
 * cached through getInstance.
 */
package hu.jalmetra.Makasz.db.DAO;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

/**
 * Adds lookup queries on top of ContentDAO and reuses its getContext and initWithContentValues, so
 * the Content mapping stays the one defined by the parent class.
 */
public class MyContentDAO extends ContentDAO {

	/**
	 * Cached instance shared by every caller of getInstance. It stays null until the first call
	 * and is never reset here.
	 */
	static MyContentDAO instance;

	/**
	 * The constructor is public, so code that calls it directly gets a separate instance outside
	 * the cache.
	 */
	public MyContentDAO(Context context) {
		super(context);
	}
	
	public static MyContentDAO getInstance(Context ctx) {
		// Only the first call creates the instance. Later calls return the same object even when
		// they pass a different Context.
		if (instance == null) {
			// The application context is stored instead of the caller's context, so the long-lived
			// cached DAO is tied to the application rather than to whichever component asked
			// first.
			instance = new MyContentDAO(ctx.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the first content row with type 22 in the given language. It returns null when no
	 * row matches, the cursor is null or any exception is thrown.
	 */
	public Content selectDynamicList(String lang) {
		Content content = null;
		String SQL;
		SQL = "SELECT * FROM content WHERE type=22 AND lang=?";

		// Only the SQL text is logged under the tag "SQL". The language value is bound separately,
		// so it does not appear in the log.
		Log.d("SQL", SQL);
		Cursor cursor = null;
		DatabaseHandler dbHandler = null;
		try {
			// A handler is opened on every call and closed in the finally block, so nothing stays
			// open between calls.
			dbHandler = DatabaseHandler.getInstance(getContext()).open();
			// The language is passed as a bind argument for the single ? placeholder, not
			// concatenated into the SQL string.
			cursor = dbHandler.rawQuery(SQL, new String[] { lang });

			// The row count is checked before moving, so an empty result leaves content as null.
			// When several rows match, only the first is used, and their order is whatever the
			// database returns.
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				content = this.initWithContentValues(Toolkit.convertToContentValues(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed before the handler. Each resource is null-checked, because an
			// exception in open or rawQuery can leave either one unassigned.
			if (cursor != null)
				cursor.close();
			if (dbHandler != null)
				dbHandler.close();
		}
		return content;
	}
/*
	_key	érték
	manufacturers_list	Gyártók listaoldal jellemzői
	manufacturers_list_item	Gyártók listaelem jellemzői
	manufacturer_page	Gyártó oldal jellemzői
	manufacturer_products_list	Gyártói termékek listaoldal jellemzői
	manufacturer_products_list_item	Gyártói termék listaelem jellemzői
	manufacturer_stores_list	Gyártói boltok listaoldal jellemzői
	manufacturer_stores_list_item	Gyártói bolt listaelem jellemzői
*/
	public Content selectManufacturerListPage(String lang) {
		// Returns the content row whose id is stored in project_param under the key
		// 'manufacturers_list'. For example, if that parameter's value is 5, the content row with
		// id 5 in the given language is returned, or null if there is none.
		Content content = null;
		String SQL;
		// The comma join is filtered by content.id = pp.value and pp.key. SELECT * also includes
		// project_param's columns in the row passed to convertToContentValues.
		SQL = "SELECT * FROM content, project_param AS pp WHERE content.id = pp.value AND pp.key='manufacturers_list' AND lang=?";
				
		Log.d("SQL", SQL);
		Cursor cursor = null;
		DatabaseHandler dbHandler = null;
		try {
			dbHandler = DatabaseHandler.getInstance(getContext()).open();
			cursor = dbHandler.rawQuery(SQL, new String[] { lang });

			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				content = this.initWithContentValues(Toolkit.convertToContentValues(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (dbHandler != null)
				dbHandler.close();
		}
		return content;
	}

	/**
	 * This is the same join as the list page query, but it resolves the content id stored under
	 * 'manufacturers_list_item'.
	 */
	public Content selectManufacturerListItem(String lang) {
		Content content = null;
		String SQL;
		SQL = "SELECT * FROM content, project_param AS pp WHERE content.id = pp.value AND pp.key='manufacturers_list_item' AND lang=?";		
				
		Log.d("SQL", SQL);
		Cursor cursor = null;
		DatabaseHandler dbHandler = null;
		try {
			dbHandler = DatabaseHandler.getInstance(getContext()).open();
			cursor = dbHandler.rawQuery(SQL, new String[] { lang });

			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				content = this.initWithContentValues(Toolkit.convertToContentValues(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (dbHandler != null)
				dbHandler.close();
		}
		return content;
	}

	/**
	 * Resolves the content id configured under 'manufacturer_page' and maps the first matching row
	 * in the language, or returns null.
	 */
	public Content selectManufacturerPage(String lang) {
		Content content = null;
		String SQL;
		SQL = "SELECT * FROM content, project_param AS pp WHERE content.id = pp.value AND pp.key='manufacturer_page' AND lang=?";
				
		Log.d("SQL", SQL);
		Cursor cursor = null;
		DatabaseHandler dbHandler = null;
		try {
			dbHandler = DatabaseHandler.getInstance(getContext()).open();
			cursor = dbHandler.rawQuery(SQL, new String[] { lang });

			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				content = this.initWithContentValues(Toolkit.convertToContentValues(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (dbHandler != null)
				dbHandler.close();
		}
		return content;
	}

	/**
	 * Resolves the content configured under 'manufacturer_products_list'. Changing the
	 * project_param value redirects this method to a different content row without any code
	 * change.
	 */
	public Content selectProductListPage(String lang) {
		Content content = null;
		String SQL;
		SQL = "SELECT * FROM content, project_param AS pp WHERE content.id = pp.value AND pp.key='manufacturer_products_list' AND lang=?";
				
		Log.d("SQL", SQL);
		Cursor cursor = null;
		DatabaseHandler dbHandler = null;
		try {
			dbHandler = DatabaseHandler.getInstance(getContext()).open();
			cursor = dbHandler.rawQuery(SQL, new String[] { lang });

			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				content = this.initWithContentValues(Toolkit.convertToContentValues(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (dbHandler != null)
				dbHandler.close();
		}
		return content;
	}

	/**
	 * Resolves the content configured under 'manufacturer_products_list_item' through the same
	 * join and the same single-row handling.
	 */
	public Content selectProductListItem(String lang) {
		Content content = null;
		String SQL;
		SQL = "SELECT * FROM content, project_param AS pp WHERE content.id = pp.value AND pp.key='manufacturer_products_list_item' AND lang=?";		
				
		Log.d("SQL", SQL);
		Cursor cursor = null;
		DatabaseHandler dbHandler = null;
		try {
			dbHandler = DatabaseHandler.getInstance(getContext()).open();
			cursor = dbHandler.rawQuery(SQL, new String[] { lang });

			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				content = this.initWithContentValues(Toolkit.convertToContentValues(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (dbHandler != null)
				dbHandler.close();
		}
		return content;
	}

	/**
	 * Resolves the content configured under 'manufacturer_stores_list'. It returns null when the
	 * key is absent or its value matches no content id.
	 */
	public Content selectStoreListPage(String lang) {
		Content content = null;
		String SQL;
		SQL = "SELECT * FROM content, project_param AS pp WHERE content.id = pp.value AND pp.key='manufacturer_stores_list' AND lang=?";
				
		Log.d("SQL", SQL);
		Cursor cursor = null;
		DatabaseHandler dbHandler = null;
		try {
			dbHandler = DatabaseHandler.getInstance(getContext()).open();
			cursor = dbHandler.rawQuery(SQL, new String[] { lang });

			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				content = this.initWithContentValues(Toolkit.convertToContentValues(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (dbHandler != null)
				dbHandler.close();
		}
		return content;
	}

	/**
	 * Resolves the content configured under 'manufacturer_stores_list_item'. This is the last of
	 * the methods keyed by project_param.
	 */
	public Content selectStoreListItem(String lang) {
		Content content = null;
		String SQL;
		SQL = "SELECT * FROM content, project_param AS pp WHERE content.id = pp.value AND pp.key='manufacturer_stores_list_item' AND lang=?";		
				
		Log.d("SQL", SQL);
		Cursor cursor = null;
		DatabaseHandler dbHandler = null;
		try {
			dbHandler = DatabaseHandler.getInstance(getContext()).open();
			cursor = dbHandler.rawQuery(SQL, new String[] { lang });

			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				content = this.initWithContentValues(Toolkit.convertToContentValues(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (dbHandler != null)
				dbHandler.close();
		}
		return content;
	}

	/**
	 * Selects by the fixed type 35 instead of a project_param key, so the chosen row depends only
	 * on the type and language columns.
	 */
	public Content selectSalesOutletListPage(String lang) {
		Content content = null;
		String SQL;
		SQL = "SELECT * FROM content WHERE type=35 AND lang=?";

		Log.d("SQL", SQL);
		Cursor cursor = null;
		DatabaseHandler dbHandler = null;
		try {
			dbHandler = DatabaseHandler.getInstance(getContext()).open();
			cursor = dbHandler.rawQuery(SQL, new String[] { lang });

			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				content = this.initWithContentValues(Toolkit.convertToContentValues(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (dbHandler != null)
				dbHandler.close();
		}
		return content;
	}

	/**
	 * Selects the first content row of type 36 in the given language, or returns null.
	 */
	public Content selectSalesOutletListItem(String lang) {
		Content content = null;
		String SQL;
		SQL = "SELECT * FROM content WHERE type=36 AND lang=?";

		Log.d("SQL", SQL);
		Cursor cursor = null;
		DatabaseHandler dbHandler = null;
		try {
			dbHandler = DatabaseHandler.getInstance(getContext()).open();
			cursor = dbHandler.rawQuery(SQL, new String[] { lang });

			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				content = this.initWithContentValues(Toolkit.convertToContentValues(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (dbHandler != null)
				dbHandler.close();
		}
		return content;
	}

	/**
	 * Selects the first content row of type 37 in the given language. Any duplicates beyond the
	 * first row are ignored.
	 */
	public Content selectDiscountPackListPage(String lang) {
		Content content = null;
		String SQL;
		SQL = "SELECT * FROM content WHERE type=37 AND lang=?";

		Log.d("SQL", SQL);
		Cursor cursor = null;
		DatabaseHandler dbHandler = null;
		try {
			dbHandler = DatabaseHandler.getInstance(getContext()).open();
			cursor = dbHandler.rawQuery(SQL, new String[] { lang });

			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				content = this.initWithContentValues(Toolkit.convertToContentValues(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (dbHandler != null)
				dbHandler.close();
		}
		return content;
	}

	/**
	 * Selects the first content row of type 38 in the given language, with the same open, query
	 * and close sequence.
	 */
	public Content selectDiscountPackListItem(String lang) {
		Content content = null;
		String SQL;
		SQL = "SELECT * FROM content WHERE type=38 AND lang=?";

		Log.d("SQL", SQL);
		Cursor cursor = null;
		DatabaseHandler dbHandler = null;
		try {
			dbHandler = DatabaseHandler.getInstance(getContext()).open();
			cursor = dbHandler.rawQuery(SQL, new String[] { lang });

			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				content = this.initWithContentValues(Toolkit.convertToContentValues(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (dbHandler != null)
				dbHandler.close();
		}
		return content;
	}

	/**
	 * Selects the first content row of type 33 in the given language, or returns null when nothing
	 * matches or the query fails.
	 */
	public Content selectCardTypeListPage(String lang) {
		Content content = null;
		String SQL;
		SQL = "SELECT * FROM content WHERE type=33 AND lang=?";

		Log.d("SQL", SQL);
		Cursor cursor = null;
		DatabaseHandler dbHandler = null;
		try {
			dbHandler = DatabaseHandler.getInstance(getContext()).open();
			cursor = dbHandler.rawQuery(SQL, new String[] { lang });

			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				content = this.initWithContentValues(Toolkit.convertToContentValues(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (dbHandler != null)
				dbHandler.close();
		}
		return content;
	}

	/**
	 * Selects the first content row of type 34 in the given language. Like every method here, it
	 * opens and closes its own handler.
	 */
	public Content selectCardTypeListItem(String lang) {
		Content content = null;
		String SQL;
		SQL = "SELECT * FROM content WHERE type=34 AND lang=?";

		Log.d("SQL", SQL);
		Cursor cursor = null;
		DatabaseHandler dbHandler = null;
		try {
			dbHandler = DatabaseHandler.getInstance(getContext()).open();
			cursor = dbHandler.rawQuery(SQL, new String[] { lang });

			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				content = this.initWithContentValues(Toolkit.convertToContentValues(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (dbHandler != null)
				dbHandler.close();
		}
		return content;
	}
}
