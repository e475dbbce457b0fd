package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

/**
 * Reads the categories a dynamic list page offers.
 */
public class ContentDynamicItemsDAO extends BaseDAO {

	private static ContentDynamicItemsDAO instance;

	public ContentDynamicItemsDAO(Context context) {
		super(context);
	}

	public static ContentDynamicItemsDAO getInstance(Context ctx) {
		if (instance == null) {
			instance = new ContentDynamicItemsDAO(ctx.getApplicationContext());
		}
		return instance;
	}

	/** Whether the category may be left out on the page. */
	public boolean isOptional(int contentId, int categoryId) {
		Integer optional = selectFirst("SELECT optional FROM content_dynamic_items WHERE content_id=? AND category_id=?",
				args(contentId, categoryId), intColumn("optional"));
		return optional != null && optional == 1;
	}
}
