/*
 * Holds one SQLiteOpenHelper for the app, created lazily on the application context. onCreate
 * builds the tables the DAOs read, and open, rawQuery and the transaction methods all go through
 * getDb. intOf and doubleOf turn a missing or null value in a row's ContentValues into 0.
 */
package hu.jalmetra.EContentViewer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's single database connection. Every DAO shares it: open() returns the shared handler and
 * close() leaves the connection open, so one caller closing cannot break another caller's query
 * or an open transaction.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "econtentviewer.db";
	/**
	 * SQLiteOpenHelper calls onCreate for a new file and onUpgrade when this number rises above
	 * the one stored in the file.
	 */
	private static final int DATABASE_VERSION = 1;

	private static DatabaseHandler instance;

	private DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * synchronized so that two threads calling at the same time for the first time still share one
	 * helper.
	 */
	public static synchronized DatabaseHandler getInstance(Context ctx) {
		if (instance == null) {
			instance = new DatabaseHandler(ctx.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A table keyed by (id, lang) holds one row per language of the same id. The link tables
		// carry no key, so duplicate links are not rejected.
		db.execSQL("CREATE TABLE content(id integer not null, lang text not null, project_id integer, type integer, title text, content_start text, content_end text, primary key(id, lang))");
		db.execSQL("CREATE TABLE project(id integer not null, lang text not null, version integer, framework integer, start_page integer, title text, primary key(id, lang))");
		db.execSQL("CREATE TABLE project_param(key text primary key not null, value text)");
		db.execSQL("CREATE TABLE page_param(content_id integer, key text, value text)");
		db.execSQL("CREATE TABLE metadata(key text primary key not null, value text)");
		db.execSQL("CREATE TABLE content_to_content(parent_id integer, child_id integer, ordering integer)");
		db.execSQL("CREATE TABLE content_to_category(content_id integer, category_id integer)");
		db.execSQL("CREATE TABLE content_category(id integer not null, lang text not null, name text, icon_id integer, primary key(id, lang))");
		db.execSQL("CREATE TABLE content_dynamic_items(content_id integer, category_id integer, optional integer)");
		db.execSQL("CREATE TABLE gps_coordinates(id integer not null, lang text not null, content_id integer, gps_lat real, gps_lng real, title text, description text, note text, gps_category_id integer, primary key(id, lang))");
		db.execSQL("CREATE TABLE rss_feeds(rss_feed_id integer not null, lang text not null, type integer, url text, title text, primary key(rss_feed_id, lang))");
		db.execSQL("CREATE TABLE downloaded_file(path text primary key not null, project_id integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public DatabaseHandler open() {
		getDb();
		return this;
	}

	/**
	 * The shared connection stays open for the other users of the handler.
	 */
	@Override
	public void close() {
	}

	public SQLiteDatabase getDb() {
		// getWritableDatabase opens the file on the first call and returns the open database after
		// that.
		return getWritableDatabase();
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return getDb().rawQuery(sql, selectionArgs);
	}

	/**
	 * Must be paired with endTransaction, and setTransactionSuccessful must be called before that
	 * to commit; otherwise the work is rolled back.
	 */
	public void beginTransaction() {
		getDb().beginTransaction();
	}

	public void setTransactionSuccessful() {
		getDb().setTransactionSuccessful();
	}

	public void endTransaction() {
		getDb().endTransaction();
	}

	/** Integer column of a row read with Toolkit.convertToContentValues; 0 when missing or null. */
	public static int intOf(ContentValues cv, String key) {
		Integer v = cv.getAsInteger(key);
		// A missing key and an SQL NULL both give 0, so callers cannot tell them apart from a
		// stored 0.
		return v == null ? 0 : v;
	}

	public static double doubleOf(ContentValues cv, String key) {
		Double v = cv.getAsDouble(key);
		return v == null ? 0 : v;
	}
}
