/*
 * Reads gps_coordinates rows, keyed by (id, lang), and maps each one through ROW into a
 * GpsCoordinates bean. The three lookups differ only in the WHERE clause handed to BaseDAO's
 * select helpers.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.GpsCoordinates;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the map points of the contents.
 */
public class GpsCoordinatesDAO extends BaseDAO {

	private static GpsCoordinatesDAO instance;

	protected static final RowMapper<GpsCoordinates> ROW = new RowMapper<GpsCoordinates>() {
		@Override
		public GpsCoordinates map(ContentValues cv) {
			return new GpsCoordinates(cv);
		}
	};

	public GpsCoordinatesDAO(Context context) {
		super(context);
	}

	public static GpsCoordinatesDAO getInstance(Context ctx) {
		if (instance == null) {
			instance = new GpsCoordinatesDAO(ctx.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Filters on id alone, so a point stored in several languages matches one row per language.
	 */
	public GpsCoordinates selectById(int id) {
		return selectFirst("SELECT * FROM gps_coordinates WHERE id=?", args(id), ROW);
	}

	/**
	 * Matches the full primary key, so at most one row fits.
	 */
	public GpsCoordinates selectByPriKey(int id, String lang) {
		return selectFirst("SELECT * FROM gps_coordinates WHERE id=? AND lang=?", args(id, lang), ROW);
	}

	public ArrayList<GpsCoordinates> selectByContentIds(List<Integer> contentIds, String lang) {
		// lang is passed first because its placeholder comes before the IN list built from
		// contentIds.
		return select("SELECT * FROM gps_coordinates WHERE lang=? AND content_id IN " + in(contentIds), args(lang, contentIds), ROW);
	}
}
