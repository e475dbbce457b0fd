package hu.jalmetra.EContentViewer.db.Bean;

import android.content.ContentValues;

import static hu.jalmetra.EContentViewer.db.DatabaseHandler.intOf;

/**
 * A row of content_category. Two categories are equal when their ids are, so copies read back
 * from the preferences match the ones read from the database.
 */
public class ContentCategory {

	private int id;
	private String name;

	public ContentCategory(ContentValues cv) {
		id = intOf(cv, "id");
		name = cv.getAsString("name");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ContentCategory && ((ContentCategory) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
