package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.ProjectParam;

/**
 * Reads the project's parameters.
 */
public class ProjectParamDAO extends BaseDAO {

	private static ProjectParamDAO instance;

	public ProjectParamDAO(Context context) {
		super(context);
	}

	public static ProjectParamDAO getInstance(Context ctx) {
		if (instance == null) {
			instance = new ProjectParamDAO(ctx.getApplicationContext());
		}
		return instance;
	}

	public ProjectParam selectByKey(String key) {
		return selectFirst("SELECT * FROM project_param WHERE key=?", args(key), ProjectParam::new);
	}
}
