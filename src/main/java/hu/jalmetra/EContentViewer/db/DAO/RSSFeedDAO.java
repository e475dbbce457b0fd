package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.db.Bean.Rss_feeds;

import java.util.ArrayList;

/**
 * Reads the project's RSS feeds. Type 1 feeds are the ones the app lists.
 */
public class RSSFeedDAO extends BaseDAO {

	private static RSSFeedDAO instance;

	private static final RowMapper<Rss_feeds> ROW = new RowMapper<Rss_feeds>() {
		@Override
		public Rss_feeds map(ContentValues cv) {
			return new Rss_feeds(cv);
		}
	};

	public RSSFeedDAO(Context context) {
		super(context);
	}

	public static RSSFeedDAO getInstance(Context ctx) {
		if (instance == null) {
			instance = new RSSFeedDAO(ctx.getApplicationContext());
		}
		return instance;
	}

	/** The languages that have feeds, null when there is none. */
	public CharSequence[] getRSSLangStringArray() {
		ArrayList<String> langs = select("SELECT DISTINCT lang FROM rss_feeds ORDER BY lang", null, stringColumn("lang"));
		return langs.isEmpty() ? null : langs.toArray(new CharSequence[0]);
	}

	public ArrayList<Rss_feeds> selectAllByTypeAndLang(int type, String lang) {
		return select("SELECT * FROM rss_feeds WHERE type=? AND lang=? ORDER BY rss_feed_id", args(type, lang), ROW);
	}

	/** Type 1 feeds in the language chosen for the feeds (the content language until one is chosen). */
	public ArrayList<Rss_feeds> getType1RssFeedsByLang() {
		String lang = ApplicationContext.getRssLang();
		return selectAllByTypeAndLang(1, lang != null ? lang : ApplicationContext.getContentLang());
	}

	public ArrayList<Rss_feeds> getRssFeedsByDefaultAppLang() {
		return select("SELECT * FROM rss_feeds WHERE lang=? ORDER BY rss_feed_id", args(ApplicationContext.getContentLang()), ROW);
	}

	public ArrayList<Rss_feeds> getType1RssFeedsByDefaultAppLang() {
		return selectAllByTypeAndLang(1, ApplicationContext.getContentLang());
	}

	public String getUrlById(int id, String lang) {
		return selectFirst("SELECT url FROM rss_feeds WHERE rss_feed_id=? AND lang=?", args(id, lang), stringColumn("url"));
	}
}
