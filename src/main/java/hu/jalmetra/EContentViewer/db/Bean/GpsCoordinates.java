/*
 * A map point that can be filled in two ways. The ContentValues constructor reads a
 * gps_coordinates row, coordinates through doubleOf and ids through intOf. Alternatively, the
 * empty constructor leaves numbers at 0 and texts null, and the setters fill the point field by
 * field.
 */
package hu.jalmetra.EContentViewer.db.Bean;

import android.content.ContentValues;

import static hu.jalmetra.EContentViewer.db.DatabaseHandler.doubleOf;
import static hu.jalmetra.EContentViewer.db.DatabaseHandler.intOf;

/**
 * A map point of a content (a row of gps_coordinates), or one built in code for a store.
 */
public class GpsCoordinates {

	private int id;
	/**
	 * The content the point belongs to; it has a setter so a point built in code can be tied to a
	 * page.
	 */
	private int contentId;
	private double gpsLat;
	private double gpsLng;
	private String title;
	private String description;
	private String note;
	private int gpsCategoryId;

	/**
	 * Used for points built in code. id and gpsCategoryId have no setter, so such a point keeps 0
	 * for both.
	 */
	public GpsCoordinates() {
	}

	public GpsCoordinates(ContentValues cv) {
		id = intOf(cv, "id");
		contentId = intOf(cv, "content_id");
		gpsLat = doubleOf(cv, "gps_lat");
		gpsLng = doubleOf(cv, "gps_lng");
		// The texts are whatever the row holds, null when a column is null or missing.
		title = cv.getAsString("title");
		description = cv.getAsString("description");
		note = cv.getAsString("note");
		gpsCategoryId = intOf(cv, "gps_category_id");
	}

	public int getId() {
		return id;
	}

	public double getGpsLat() {
		return gpsLat;
	}

	public void setGpsLat(double gpsLat) {
		this.gpsLat = gpsLat;
	}

	public double getGpsLng() {
		return gpsLng;
	}

	public void setGpsLng(double gpsLng) {
		this.gpsLng = gpsLng;
	}

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * The category is filled only by the row constructor.
	 */
	public int getGpsCategoryId() {
		return gpsCategoryId;
	}
}
