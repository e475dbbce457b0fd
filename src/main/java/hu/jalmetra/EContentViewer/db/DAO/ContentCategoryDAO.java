/*
 * Lists the categories linked to one content. getInstance builds one shared instance on the
 * application context, and the single query joins content_dynamic_items to content_category,
 * filters by content and language, and maps each row through the shared ROW mapper.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.ContentCategory;

import java.util.ArrayList;

/**
 * Reads the content categories.
 */
public class ContentCategoryDAO extends BaseDAO {

	private static ContentCategoryDAO instance;

	private static final RowMapper<ContentCategory> ROW = new RowMapper<ContentCategory>() {
		@Override
		public ContentCategory map(ContentValues cv) {
			return new ContentCategory(cv);
		}
	};

	public ContentCategoryDAO(Context context) {
		super(context);
	}

	public static ContentCategoryDAO getInstance(Context ctx) {
		if (instance == null) {
			// The first caller's context is turned into the application context, so the shared
			// instance does not hold an activity.
			instance = new ContentCategoryDAO(ctx.getApplicationContext());
		}
		return instance;
	}

	/** The categories offered on the (dynamic list) content, in content_dynamic_items order. */
	public ArrayList<ContentCategory> selectCategoriesByContentId(int contentId, String lang) {
		// Rows are ordered by the link table's rowid. A database error leaves an empty list, as
		// BaseDAO.select returns whatever rows were read before the failure.
		return select("SELECT cc.* FROM content_dynamic_items di JOIN content_category cc ON cc.id=di.category_id WHERE di.content_id=? AND cc.lang=? ORDER BY di.rowid",
				args(contentId, lang), ROW);
	}
}
