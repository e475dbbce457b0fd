package hu.jalmetra.EContentViewer.db.Bean;

import android.content.ContentValues;

/**
 * A parameter of one content (a row of page_param).
 */
public class PageParam {

	private String value;

	public PageParam(ContentValues cv) {
		value = cv.getAsString("value");
	}

	public String getValue() {
		return value;
	}
}
