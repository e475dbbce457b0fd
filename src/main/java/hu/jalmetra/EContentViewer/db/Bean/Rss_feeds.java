/*
 * One rss_feeds row mapped from ContentValues into read-only fields: the feed id through intOf,
 * and the language and title as strings.
 */
package hu.jalmetra.EContentViewer.db.Bean;

import android.content.ContentValues;

import static hu.jalmetra.EContentViewer.db.DatabaseHandler.intOf;

/**
 * An RSS feed of the project (a row of rss_feeds).
 */
public class Rss_feeds {

	private int rss_feed_id;
	private String lang;
	private String title;

	public Rss_feeds(ContentValues cv) {
		rss_feed_id = intOf(cv, "rss_feed_id");
		lang = cv.getAsString("lang");
		// title is null when the column is null or missing.
		title = cv.getAsString("title");
	}

	public int getRss_feed_id() {
		return rss_feed_id;
	}

	public String getLang() {
		return lang;
	}

	public String getTitle() {
		return title;
	}
}
