package hu.jalmetra.Makasz.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.GpsCoordinates;
import hu.jalmetra.EContentViewer.db.DAO.GpsCoordinatesDAO;

import java.util.List;

/**
 * Map points of the app's own pages.
 */
public class MyGpsCoordinatesDAO extends GpsCoordinatesDAO {

	private static MyGpsCoordinatesDAO instance;

	public MyGpsCoordinatesDAO(Context context) {
		super(context);
	}

	public static MyGpsCoordinatesDAO getInstance(Context ctx) {
		if (instance == null) {
			instance = new MyGpsCoordinatesDAO(ctx.getApplicationContext());
		}
		return instance;
	}

	/** The points of the items (children) of the dynamic list page. */
	public List<GpsCoordinates> selectDynamicListCoords(int pageId, String lang) {
		return select("SELECT g.* FROM gps_coordinates g JOIN content_to_content cc ON cc.child_id=g.content_id WHERE cc.parent_id=? AND g.lang=?",
				args(pageId, lang), ROW);
	}
}
