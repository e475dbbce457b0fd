package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.Content;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the content table. A content's next pages are its children in content_to_content.
 */
public class ContentDAO extends BaseDAO {

	/** Alphabetical ordering; the other codes keep the editor's order of the page's children. */
	public static final int ORDERING_ABC = -3;

	private static ContentDAO instance;

	private final RowMapper<Content> row = new RowMapper<Content>() {
		@Override
		public Content map(ContentValues cv) {
			return initWithContentValues(cv);
		}
	};

	public ContentDAO(Context context) {
		super(context);
	}

	public static ContentDAO getInstance(Context ctx) {
		if (instance == null) {
			instance = new ContentDAO(ctx.getApplicationContext());
		}
		return instance;
	}

	public Content initWithContentValues(ContentValues cv) {
		return new Content(cv);
	}

	public Content selectByPriKey(int id, String lang) {
		return selectFirst("SELECT * FROM content WHERE id=? AND lang=?", args(id, lang), row);
	}

	public Content selectById(int id) {
		return selectFirst("SELECT * FROM content WHERE id=?", args(id), row);
	}

	public ArrayList<Content> selectAllByPriKey(List<Integer> ids, String lang) {
		return select("SELECT * FROM content WHERE lang=? AND id IN " + in(ids), args(lang, ids), row);
	}

	public ArrayList<Integer> selectNextPageIdsByContentId(int contentId, String lang) {
		return selectIds("SELECT c.id AS id FROM content_to_content cc JOIN content c ON c.id=cc.child_id AND c.lang=? WHERE cc.parent_id=? ORDER BY cc.ordering",
				args(lang, contentId));
	}

	/** The first next page of the content, 0 when it has none. */
	public int selectNextPageIdByContentId(int contentId, String lang) {
		ArrayList<Integer> ids = selectNextPageIdsByContentId(contentId, lang);
		return ids.isEmpty() ? 0 : ids.get(0);
	}

	/**
	 * The given contents in the given ordering, ranked as children of the page pageId.
	 */
	public ArrayList<Content> getContentsOrdered(int pageId, String lang, int ordering, List<Integer> ids) {
		return select("SELECT c.* FROM content c LEFT JOIN content_to_content cc ON cc.child_id=c.id AND cc.parent_id=? WHERE c.lang=? AND c.id IN "
				+ in(ids) + " ORDER BY " + orderBy(ordering), args(pageId, lang, ids), row);
	}

	/** ORDER BY terms for a query over content c joined with content_to_content cc. */
	static String orderBy(int ordering) {
		return ordering == ORDERING_ABC ? "c.title COLLATE NOCASE" : "cc.ordering, c.id";
	}
}
