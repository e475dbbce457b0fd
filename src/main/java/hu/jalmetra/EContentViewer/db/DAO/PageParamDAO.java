/*
 * Looks up a page_param row by content id and key and maps it into a PageParam bean through ROW.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.PageParam;

/**
 * Reads the parameters of the contents.
 */
public class PageParamDAO extends BaseDAO {

	private static PageParamDAO instance;

	private static final RowMapper<PageParam> ROW = new RowMapper<PageParam>() {
		@Override
		public PageParam map(ContentValues cv) {
			return new PageParam(cv);
		}
	};

	public PageParamDAO(Context context) {
		super(context);
	}

	public static PageParamDAO getInstance(Context ctx) {
		if (instance == null) {
			instance = new PageParamDAO(ctx.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The schema gives page_param no key, so it does not stop the same content id and key pair
	 * from being stored twice.
	 */
	public PageParam selectByKey(int contentId, String key) {
		return selectFirst("SELECT * FROM page_param WHERE content_id=? AND key=?", args(contentId, key), ROW);
	}
}
