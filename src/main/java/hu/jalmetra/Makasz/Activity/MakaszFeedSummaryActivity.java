/*
 * Adds the app header around the inherited feed summary screen, after the superclass has set its
 * own content. The first content view is lifted out of the window's content frame, put inside the
 * header's linear layout, and the header is added back in its place. The header's menu button
 * becomes a home button that restarts the app at its first content page, and the back button
 * closes this screen.
 */
package hu.jalmetra.Makasz.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import hu.jalmetra.EContentViewer.Activity.FeedSummaryActivity;
import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.Makasz.MyApplicationContext;
import hu.jalmetra.Makasz.R;

public class MakaszFeedSummaryActivity extends FeedSummaryActivity {

	private String lang;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The header can only wrap the content after super.onCreate has set it.
		super.onCreate(savedInstanceState);
		// May be null when the launching intent carries no language extra; it is used only to pick
		// the first page in home().
		lang = this.getIntent().getStringExtra("lang");
		this.addHeader();
	}

	private void addHeader() {
		// Takes the first child of the window's content frame, which is the layout the superclass
		// set, and detaches it so it can be reparented.
		ViewGroup contentView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup parent = (ViewGroup) contentView.getParent();
		parent.removeView(contentView);

		RelativeLayout baseView = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.header, null);
		LinearLayout linearLayout = baseView.findViewById(R.id.layout);
		linearLayout.addView(contentView);
		// The header now sits where the content was, with the old content inside it.
		parent.addView(baseView);

		ImageButton homeButton = findViewById(R.id.btnMenu);
		ImageButton backButton = findViewById(R.id.btnBack);

		homeButton.setImageResource(R.drawable.ic_home);
		homeButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				home();
			}
		});

		backButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Opens the first page for the stored language as content. The clear-task and new-task flags
	 * drop the existing back stack, so back from the new page does not return here.
	 */
	public void home(){
		Intent i = new Intent(this, ApplicationContext.getContentViewActivityClass());
		i.putExtra("ContentID", MyApplicationContext.getFirstPageId(lang));
		i.putExtra("PageType", Enums.PageType.ptContent);

		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		i.putExtra("qrcode_navigated", false);
		startActivity(i);

	}

}
