/*
 * Holds one content row mapped from a ContentValues map. The number columns go through
 * DatabaseHandler.intOf, and the two HTML fragments are kept as strings exactly as the map gives
 * them.
 */
package hu.jalmetra.EContentViewer.db.Bean;

import android.content.ContentValues;

import static hu.jalmetra.EContentViewer.db.DatabaseHandler.intOf;

/**
 * A row of the content table: a page or a part of one, keyed by (id, lang).
 */
public class Content {

	private int id;
	private int projectId;
	private int type;
	private String content_start;
	private String content_end;

	public Content(ContentValues cv) {
		id = intOf(cv, "id");
		projectId = intOf(cv, "project_id");
		type = intOf(cv, "type");
		// Either fragment is null when its column is null or missing; ContentPage.text turns null
		// into an empty string when rendering.
		content_start = cv.getAsString("content_start");
		content_end = cv.getAsString("content_end");
	}

	public int getId() {
		return id;
	}

	public int getProjectId() {
		return projectId;
	}

	public int getType() {
		return type;
	}

	public String getContent_start() {
		return content_start;
	}

	/**
	 * This is the only setter, so a caller can replace the start HTML before the page renders it.
	 */
	public void setContent_start(String content_start) {
		this.content_start = content_start;
	}

	public String getContent_end() {
		return content_end;
	}
}
