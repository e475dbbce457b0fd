/*
 * Builds the screen in code: three text views stacked in a scrolling vertical layout, one per
 * extra, in the order title, date, description.
 */
package hu.jalmetra.EContentViewer.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows one feed item: the "title", "date" and "description" (HTML) extras.
 */
public class FeedSummaryActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		String description = getIntent().getStringExtra("description");
		for (CharSequence text : new CharSequence[] { getIntent().getStringExtra("title"), getIntent().getStringExtra("date"),
				description == null ? null : Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY) }) {
			TextView tv = new TextView(this);
			tv.setText(text);
			layout.addView(tv);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		setContentView(scroll);
	}
}
