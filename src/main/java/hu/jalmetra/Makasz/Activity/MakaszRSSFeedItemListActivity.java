/*
 * Wraps the inherited RSS item list in the app header after the superclass has built its layout.
 * The list view is moved out of the first content view into the header's linear layout, and the
 * header is added back into that same content view, so any other children stay where they were.
 * The home button restarts the app at its first content page, back closes the screen, and a tapped
 * item opens its link in another app.
 */
package hu.jalmetra.Makasz.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tinymission.rss.Item;

import hu.jalmetra.EContentViewer.Activity.RSSFeedItemListActivity;
import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.Makasz.MyApplicationContext;
import hu.jalmetra.Makasz.R;

public class MakaszRSSFeedItemListActivity extends RSSFeedItemListActivity {

	private String lang;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used only by home() to choose the first page; it stays null when the intent has no
		// language extra.
		lang = this.getIntent().getStringExtra("lang");
		this.addHeader();
	}

	private void addHeader() {
		ViewGroup contentView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		ListView listView = this.getListView();
		// Only the list view is detached here, so the header is added to the same container
		// instead of replacing it.
		contentView.removeView(listView);


		RelativeLayout baseView = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.header, null);
		LinearLayout linearLayout = baseView.findViewById(R.id.layout);
		linearLayout.addView(listView);


		contentView.addView(baseView);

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
	 * Clears the task and starts the content view at the first page for the stored language, so
	 * back from there does not return to this list.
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

	@Override
	protected void onFeedItemClick(Item item) {
		// An item with no link, or a link no app can handle, shows an error instead.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
		} catch (Exception e) {
			MyApplicationContext.showLittleMessage(this, getString(R.string.err_unknown));
		}
	}
}
