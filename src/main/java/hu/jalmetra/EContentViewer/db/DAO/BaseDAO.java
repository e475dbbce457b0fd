package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.ArrayList;
import java.util.Collection;

/**
 * What every DAO shares: the context, and a select that binds its values, maps each row and
 * closes the cursor and the handler. A database error is printed and gives the rows read so far
 * (an empty list, or null for a single row), as MyContentDAO does.
 */
public abstract class BaseDAO {

	/** Makes one object of a row's values. */
	protected interface RowMapper<T> {
		T map(ContentValues cv);
	}

	private Context context;

	protected BaseDAO(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	protected <T> ArrayList<T> select(String sql, String[] args, RowMapper<T> mapper) {
		ArrayList<T> list = new ArrayList<T>();
		Log.d("SQL", sql);
		Cursor cursor = null;
		DatabaseHandler dbHandler = null;
		try {
			dbHandler = DatabaseHandler.getInstance(context).open();
			cursor = dbHandler.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				list.add(mapper.map(Toolkit.convertToContentValues(cursor)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (dbHandler != null)
				dbHandler.close();
		}
		return list;
	}

	protected <T> T selectFirst(String sql, String[] args, RowMapper<T> mapper) {
		ArrayList<T> list = select(sql, args, mapper);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The "id" column of each row. */
	protected ArrayList<Integer> selectIds(String sql, String[] args) {
		return select(sql, args, intColumn("id"));
	}

	/** The named column of each row as a number. */
	protected static RowMapper<Integer> intColumn(final String name) {
		return new RowMapper<Integer>() {
			@Override
			public Integer map(ContentValues cv) {
				return DatabaseHandler.intOf(cv, name);
			}
		};
	}

	/** The named column of each row as text. */
	protected static RowMapper<String> stringColumn(final String name) {
		return new RowMapper<String>() {
			@Override
			public String map(ContentValues cv) {
				return cv.getAsString(name);
			}
		};
	}

	/** The values as strings; a collection among them gives one value per element. */
	protected static String[] args(Object... values) {
		ArrayList<String> list = new ArrayList<String>();
		for (Object v : values) {
			if (v instanceof Collection) {
				for (Object o : (Collection<?>) v)
					list.add(String.valueOf(o));
			} else {
				list.add(String.valueOf(v));
			}
		}
		return list.toArray(new String[0]);
	}

	/** "(?,?,?)" for n values. */
	protected static String in(Collection<?> values) {
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < values.size(); i++)
			sb.append(i == 0 ? "?" : ",?");
		return sb.append(")").toString();
	}
}
