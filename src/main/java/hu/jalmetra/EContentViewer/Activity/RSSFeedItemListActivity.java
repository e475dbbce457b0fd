/*
 * Subclasses supply only onFeedItemClick. The fetched list replaces items on the UI thread and the
 * adapter is built from its titles in the same order, so a tapped position indexes straight into
 * items.
 */
package hu.jalmetra.EContentViewer.Activity;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tinymission.rss.Item;
import com.tinymission.rss.Reader;

import hu.jalmetra.Makasz.R;

import java.util.ArrayList;

/**
 * Lists the titles of the items of the feed at the "url" extra; the feed is fetched off the UI
 * thread. A tap on an item goes to onFeedItemClick.
 */
public abstract class RSSFeedItemListActivity extends ListActivity {

	/**
	 * Empty until the fetch finishes; row i of the list is items.get(i).
	 */
	protected ArrayList<Item> items = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss);
		final String url = getIntent().getStringExtra("url");
		new AsyncTask<Void, Void, ArrayList<Item>>() {
			@Override
			protected ArrayList<Item> doInBackground(Void... params) {
				try {
					return Reader.fetch(url);
				} catch (Exception e) {
					// A failed fetch ends as an empty list; the error only goes to the log.
					Log.e("RSSFeedItemList", "Reading " + url + " failed", e);
					return new ArrayList<>();
				}
			}

			@Override
			protected void onPostExecute(ArrayList<Item> result) {
				items = result;
				ArrayList<String> titles = new ArrayList<>();
				for (Item item : items) {
					titles.add(item.getTitle());
				}
				setListAdapter(new ArrayAdapter<>(RSSFeedItemListActivity.this, android.R.layout.simple_list_item_1, titles));
			}
		}.execute();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		onFeedItemClick(items.get(position));
	}

	protected abstract void onFeedItemClick(Item item);
}
