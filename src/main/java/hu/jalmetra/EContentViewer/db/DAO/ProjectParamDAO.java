/*
 * Looks up one project_param row by its key and maps it through ROW into a ProjectParam bean.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.ProjectParam;

/**
 * Reads the project's parameters.
 */
public class ProjectParamDAO extends BaseDAO {

	private static ProjectParamDAO instance;

	private static final RowMapper<ProjectParam> ROW = new RowMapper<ProjectParam>() {
		@Override
		public ProjectParam map(ContentValues cv) {
			return new ProjectParam(cv);
		}
	};

	public ProjectParamDAO(Context context) {
		super(context);
	}

	public static ProjectParamDAO getInstance(Context ctx) {
		if (instance == null) {
			instance = new ProjectParamDAO(ctx.getApplicationContext());
		}
		return instance;
	}

	/**
	 * key is the table's primary key, so at most one row matches. The table has no project or
	 * language column, so the lookup is not split by either.
	 */
	public ProjectParam selectByKey(String key) {
		return selectFirst("SELECT * FROM project_param WHERE key=?", args(key), ROW);
	}
}
