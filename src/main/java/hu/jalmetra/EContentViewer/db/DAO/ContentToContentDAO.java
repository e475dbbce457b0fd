package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.Content;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the parent-child links between contents.
 */
public class ContentToContentDAO extends BaseDAO {

	private static ContentToContentDAO instance;

	private static final RowMapper<Content> ROW = new RowMapper<Content>() {
		@Override
		public Content map(ContentValues cv) {
			return new Content(cv);
		}
	};

	public ContentToContentDAO(Context context) {
		super(context);
	}

	public static ContentToContentDAO getInstance(Context ctx) {
		if (instance == null) {
			instance = new ContentToContentDAO(ctx.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The page's children in the given ordering; with category ids, only children in one of those
	 * categories. A null or empty list filters nothing.
	 */
	public ArrayList<Content> getChildrenOrderedAndSelected(int pageId, String lang, int ordering, List<Integer> categoryIds) {
		boolean filter = categoryIds != null && !categoryIds.isEmpty();
		String sql = "SELECT c.* FROM content c JOIN content_to_content cc ON cc.child_id=c.id WHERE cc.parent_id=? AND c.lang=?"
				+ (filter ? " AND c.id IN (SELECT content_id FROM content_to_category WHERE category_id IN " + in(categoryIds) + ")" : "")
				+ " ORDER BY " + ContentDAO.orderBy(ordering);
		return select(sql, filter ? args(pageId, lang, categoryIds) : args(pageId, lang), ROW);
	}
}
