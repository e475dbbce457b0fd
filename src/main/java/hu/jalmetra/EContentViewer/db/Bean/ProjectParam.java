package hu.jalmetra.EContentViewer.db.Bean;

import android.content.ContentValues;

/**
 * A parameter of the project (a row of project_param).
 */
public class ProjectParam {

	private String value;

	public ProjectParam(ContentValues cv) {
		value = cv.getAsString("value");
	}

	public String getValue() {
		return value;
	}
}
