/*
 * Reads the project table, keyed by (id, lang). getDefaultProject builds on getProjectIdsGrouped
 * and takes the lowest id, because that list is sorted by id.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.Project;

import java.util.ArrayList;

/**
 * Reads the installed projects.
 */
public class ProjectDAO extends BaseDAO {

	private static ProjectDAO instance;

	private static final RowMapper<Project> ROW = new RowMapper<Project>() {
		@Override
		public Project map(ContentValues cv) {
			return new Project(cv);
		}
	};

	public ProjectDAO(Context context) {
		super(context);
	}

	public static ProjectDAO getInstance(Context ctx) {
		if (instance == null) {
			instance = new ProjectDAO(ctx.getApplicationContext());
		}
		return instance;
	}

	/** The first installed project's id, 0 when none is installed. */
	public int getDefaultProject() {
		ArrayList<Integer> ids = getProjectIdsGrouped();
		// Example: stored ids 3 and 7 give 3.
		return ids.isEmpty() ? 0 : ids.get(0);
	}

	public Project selectByPriKey(int id, String lang) {
		return selectFirst("SELECT * FROM project WHERE id=? AND lang=?", args(id, lang), ROW);
	}

	/** Each installed project's id once, whatever languages it has. */
	public ArrayList<Integer> getProjectIdsGrouped() {
		// GROUP BY id folds the per-language rows together, so a project stored in Hungarian and
		// English still appears once.
		return selectIds("SELECT id FROM project GROUP BY id ORDER BY id", null);
	}
}
