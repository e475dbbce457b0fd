/*
 * Uses the stock single-text row and changes only its text and its click handling, so a tap opens
 * the feed in its own language.
 */
package hu.jalmetra.EContentViewer.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.db.Bean.Rss_feeds;
import hu.jalmetra.Makasz.Activity.MakaszRSSActivity;

import java.util.ArrayList;

/**
 * A row per feed, showing its title; a tap opens the feed.
 */
public class RSSFeedListAdapter extends ArrayAdapter<Rss_feeds> {
	private final Activity activity;

	public RSSFeedListAdapter(Activity activity, ArrayList<Rss_feeds> feeds) {
		super(activity, android.R.layout.simple_list_item_1, feeds);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		final Rss_feeds feed = getItem(position);
		row.setText(feed.getTitle());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MakaszRSSActivity) activity).loadRssFeed(feed.getRss_feed_id(), feed.getLang());
			}
		});
		return row;
	}
}
