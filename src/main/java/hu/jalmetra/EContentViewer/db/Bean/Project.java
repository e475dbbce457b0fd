/*
 * One project row mapped from ContentValues. id and lang together identify the project in one
 * language, and framework and start_page are read as numbers through intOf.
 */
package hu.jalmetra.EContentViewer.db.Bean;

import android.content.ContentValues;

import static hu.jalmetra.EContentViewer.db.DatabaseHandler.intOf;

/**
 * An installed project in one language (a row of project).
 */
public class Project {

	private int id;
	private String lang;
	private int framework;
	private int start_page;

	public Project(ContentValues cv) {
		id = intOf(cv, "id");
		// getAsString gives null when the lang column is missing from the map.
		lang = cv.getAsString("lang");
		framework = intOf(cv, "framework");
		start_page = intOf(cv, "start_page");
	}

	public int getId() {
		return id;
	}

	public String getLang() {
		return lang;
	}

	public int getFramework() {
		return framework;
	}

	public int getStart_page() {
		return start_page;
	}
}
