/*
 * Lists RSS feeds from RSSFeedDAO in a ListActivity and lets the user switch the feed language
 * from the options menu. On creation, the feed list depends on the framework version, and the
 * current content language becomes the selected language. Choosing a language in the dialog
 * updates it at once; the OK button reloads the feeds and rebinds the list. Opening a feed needs a
 * connection: the item list screen receives the feed URL, and otherwise a toast asks for one.
 */
package hu.jalmetra.Makasz.Activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import hu.jalmetra.EContentViewer.Activity.RSSFeedItemListActivity;
import hu.jalmetra.EContentViewer.Adapters.RSSFeedListAdapter;
import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.db.Bean.Rss_feeds;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.RSSFeedDAO;
import hu.jalmetra.Makasz.R;

import java.util.ArrayList;

public class MakaszRSSActivity extends ListActivity {

	private ListView feedList;
	private RSSFeedListAdapter adapter;
	private Context ctx;
	/**
	 * Tracks the language highlighted in the dialog; it starts as the content language and changes
	 * as soon as a radio button is clicked.
	 */
	String mLang;

	/**
	 * Builds a single-choice dialog from the RSS languages the DAO returns; with no language array
	 * it returns without showing anything.
	 */
	protected void languageChangeHandler(){


		final CharSequence[] myitems = RSSFeedDAO.getInstance(this).getRSSLangStringArray();
		if (myitems == null) return;
		final CharSequence[] descs = new CharSequence[myitems.length];
		// Defaults to the first button when mLang matches no language code.
		int selected = 0;
		for (int i=0; i<descs.length ; i++)
		{
			if (mLang.equals(myitems[i]))
				selected = i;
			// A language code missing from the app-language map, or a failed lookup, only prints
			// the exception; that entry keeps no description.
			try
			{
				descs[i] = ApplicationContext.getAvailableAppLang().get(myitems[i]);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}

		}

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_singlechoice);
		TextView title_lbl = dialog.findViewById(R.id.title_lbl);
		title_lbl.setText(R.string.btn_lang_change);
		RadioGroup radio_group = dialog.findViewById(R.id.radio_group);
		Button ok_btn = dialog.findViewById(R.id.ok_btn);
		ok_btn.setText(R.string.btn_ok);

		RadioButton rb;
		for (int i=0 ; i< descs.length ; i++)
		{
			rb = new RadioButton(MakaszRSSActivity.this);
			rb.setText(descs[i]);
			rb.setTextColor(0xFF000000);
			final int rb_index = i;
			// A click applies the language straight away through ApplicationContext and mLang,
			// before OK is pressed.
			rb.setOnClickListener(new Button.OnClickListener(){
				public void onClick(View v)
				{
					ApplicationContext.setRssLang(myitems[rb_index].toString());
					mLang = myitems[rb_index].toString();


				}

			});
			radio_group.addView(rb);
		}

		((RadioButton)radio_group.getChildAt(selected)).setChecked(true);

		// OK reloads the type-1 feeds for the language now set and replaces the adapter, so the
		// list shows the new language after the dialog closes.
		ok_btn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				ArrayList<Rss_feeds> feeds = RSSFeedDAO.getInstance(ctx).getType1RssFeedsByLang();
				adapter = new RSSFeedListAdapter(MakaszRSSActivity.this, feeds);
		        feedList.setAdapter(adapter);

				dialog.dismiss();

			}
				});


		dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();

	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rss);

        ApplicationContext.getInstance().setActiveActivity(this);

        ArrayList<Rss_feeds> feeds = new ArrayList<>();


            ctx = getApplicationContext();

		feedList = getListView();
		mLang = ApplicationContext.getContentLang();
		{
			// Framework versions "1" and "2" load feeds by default app language from a different
			// DAO query than all other versions, which load type-1 feeds.
			if (ApplicationContext.getFWVersion().equalsIgnoreCase("1")||ApplicationContext.getFWVersion().equalsIgnoreCase("2"))
				feeds = RSSFeedDAO.getInstance(ctx).getRssFeedsByDefaultAppLang();
			else
				feeds = RSSFeedDAO.getInstance(ctx).getType1RssFeedsByDefaultAppLang();
		}

        adapter = new RSSFeedListAdapter(this, feeds);
        feedList.setAdapter(adapter);


    }

	/**
	 * Looks up the feed URL for the given id and language, then opens the item list only when
	 * Conn.isOnline() returns non-zero.
	 */
	public void loadRssFeed(int id, String lang) {
		String url = RSSFeedDAO.getInstance(getApplicationContext()).getUrlById(id, lang);

		if (Conn.isOnline() != 0) {
			Intent i = new Intent(this, MakaszRSSFeedItemListActivity.class);
			i.putExtra("url", url);
			startActivity(i);
		}
		else
		{
			Toast.makeText(MakaszRSSActivity.this, R.string.msg_wifi_need, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
    	CharSequence[] myitems = RSSFeedDAO.getInstance(ctx).getRSSLangStringArray();
    	// The language item is hidden when there are fewer than two languages, since there is then
    	// nothing to switch to.
    	if (myitems == null || myitems.length<2)
    		menu.findItem(R.id.langitem).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.rssmenu, menu);
        // The factory only replaces the legacy icon-menu item views; for every other view it
        // returns null, so the inflater creates them as usual.
        getLayoutInflater().setFactory(new LayoutInflater.Factory() {
	        @Override
	        public View onCreateView(String name, Context context, AttributeSet attrs) {
	            if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
	                try {
	                    // Ask our inflater to create the view
	                    final LayoutInflater f = getLayoutInflater();
	                    final View view = f.createView(name, null, attrs);
	                    /*
	                     * The background gets refreshed each time a new item is added to the options
	                     * menu, so our own colors are applied afterwards through a posted runnable.
	                     */
	                    new Handler().post(new Runnable() {
	                        public void run() {

	                        	view.setBackgroundColor(0xFFffffff);

	                        	((TextView)view).setTextColor(0xff000000);

	                        }
	                    });
	                    return view;
	                } catch (InflateException e) {
	                    // Fall back to the default menu item view
	                } catch (ClassNotFoundException e) {
	                }
	            }
	            // Returning null here also covers the failed creation above, leaving that item to
	            // the default inflation.
	            return null;
	        }
	    });
        return super.onCreateOptionsMenu(menu);

	}

	/**
	 * Returns true for every item, so all menu selections count as handled, even those other than
	 * the language item.
	 */
	public boolean onOptionsItemSelected (MenuItem item)
	{
		if(item.getItemId()== R.id.langitem)
		{
			languageChangeHandler();
		}
		return true;
	}
}
