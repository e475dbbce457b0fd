package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads which contents belong to which content categories.
 */
public class ContentToCategoryDAO extends BaseDAO {

	private static ContentToCategoryDAO instance;

	public ContentToCategoryDAO(Context context) {
		super(context);
	}

	public static ContentToCategoryDAO getInstance(Context ctx) {
		if (instance == null) {
			instance = new ContentToCategoryDAO(ctx.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Ids of the contents in any of the categories; a null or empty list selects no category, so
	 * every content id is returned.
	 */
	public ArrayList<Integer> selectContentIdsByCategories(List<Integer> categoryIds) {
		if (categoryIds == null || categoryIds.isEmpty()) {
			return selectIds("SELECT DISTINCT id FROM content", null);
		}
		return selectIds("SELECT DISTINCT content_id AS id FROM content_to_category WHERE category_id IN " + in(categoryIds), args(categoryIds));
	}
}
