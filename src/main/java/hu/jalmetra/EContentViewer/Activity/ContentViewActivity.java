/*
 * An abstract activity whose onCreate reads its setup from the intent extras, has the subclass
 * build the web view in init, registers the two script bridges and starts the first load. Each
 * load runs in an AsyncTask: the background step calls the subclass's loadContentData and renders
 * mPage, then the UI-thread step runs myPostExecute (first load only) before putting the HTML into
 * appView, so appView must exist before loadPage is called. Bridge calls arrive as strings, are
 * turned into ids by number and are posted to the UI thread. refreshContent repeats the load
 * without myPostExecute.
 */
package hu.jalmetra.EContentViewer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import org.json.JSONObject;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Exceptions.ContentTypeNotSupportedException;
import hu.jalmetra.EContentViewer.Exceptions.PageTypeNotSupportedException;
import hu.jalmetra.EContentViewer.Pages.CPContent;
import hu.jalmetra.EContentViewer.Pages.CPDynamicList;
import hu.jalmetra.EContentViewer.Pages.CPList;
import hu.jalmetra.EContentViewer.Pages.PageBase;
import hu.jalmetra.EContentViewer.cordova.CordovaChromeClient;
import hu.jalmetra.EContentViewer.cordova.CordovaWebView;
import hu.jalmetra.EContentViewer.cordova.CordovaWebViewClient;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.Bean.GpsCoordinates;
import hu.jalmetra.EContentViewer.db.Bean.Project;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.GpsCoordinatesDAO;
import hu.jalmetra.Makasz.MyPreferences;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows one content as an HTML page in a web view. The extras name the content; a background task
 * loads it (loadContentData) and renders mPage, then myPostExecute runs and the HTML goes into
 * appView with the project's files folder as base URL. The page scripts reach the activity through
 * the "MyPlugin" and "LIST" JavaScript interfaces.
 */
public abstract class ContentViewActivity extends Activity {

	private static final String TAG = "ContentViewActivity";

	protected CordovaWebView appView;
	/** The content view until a subclass's myPostExecute puts appView elsewhere. */
	protected LinearLayout root;
	/** Set to keep the rendered page out of appView. */
	protected boolean cancelLoadUrl;
	/**
	 * True on the start page; there the back key goes to confirmExitHandler instead of closing the
	 * activity.
	 */
	protected boolean mFirstPage;
	/**
	 * Set by loadContentData on the background thread; onPostExecute takes its project id for the
	 * base URL and falls back to the default project when it is null.
	 */
	public Content mContent;
	protected int mContentId;
	protected String mLang;
	protected PageBase mPage;
	protected Enums.PageType mPageType;
	protected Project mProject;
	public int mProviderId;
	protected int contentOrderingId;
	protected ArrayList<Integer> selectedCategoryIds;
	protected ArrayList<Integer> oldSelectedCategoryIds;
	/**
	 * Ids from the result_ids extra, null when that extra is missing; loadFavouritePage and
	 * linkLeafletMap pass it on.
	 */
	protected ArrayList<Integer> resultListItemIds;
	/** In kilometres. */
	protected int selectedDistance;
	protected Location contentPageLocation;
	protected boolean listItemsHasGpsCoordinates;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationContext.getInstance().setActiveActivity(this);

		Intent intent = getIntent();
		mContentId = intent.getIntExtra("ContentID", 0);
		// getSerializableExtra gives null when the extra is missing, which the next lines turn
		// into ptContent.
		mPageType = (Enums.PageType) intent.getSerializableExtra("PageType");
		if (mPageType == null) {
			mPageType = Enums.PageType.ptContent;
		}
		mProviderId = intent.getIntExtra("ProviderId", 0);
		mLang = intent.getStringExtra("lang");
		if (mLang == null) {
			mLang = ApplicationContext.getContentLang();
		}
		contentOrderingId = intent.getIntExtra("content_ordering_id", 0);
		selectedDistance = intent.getIntExtra("selected_distance", 0);
		selectedCategoryIds = intent.getIntegerArrayListExtra("selected_category_ids");
		// A separate copy, so later changes to selectedCategoryIds leave it as received; a missing
		// extra gives an empty list rather than null.
		oldSelectedCategoryIds = selectedCategoryIds == null ? new ArrayList<Integer>() : new ArrayList<Integer>(selectedCategoryIds);
		resultListItemIds = intent.getIntegerArrayListExtra("result_ids");
		// No content id means the default project's start page.
		mFirstPage = mContentId == 0 || mContentId == ApplicationContext.getFirstPageId(mLang);

		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// init must set appView here; the next two lines and loadPage dereference it.
		init();
		// The names MyPlugin and LIST are the objects the page scripts call; a web view exposes
		// added interfaces from the next page load on, so they are added before the first load.
		appView.addJavascriptInterface(new MyPlugin(), "MyPlugin");
		appView.addJavascriptInterface(new ListPlugin(), "LIST");
		// true: this load also runs myPostExecute.
		loadPage(true);
	}

	/** Builds appView into root and makes root the content view. */
	public abstract void init();

	public abstract void init(CordovaWebView webView, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient);

	/**
	 * Scripts and the page's files on, text zoom = the font size chosen in the settings (percent).
	 */
	public void initWebSettings(WebSettings settings) {
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setTextZoom(MyPreferences.getFontSize(this));
	}

	/**
	 * Reads a boolean extra of the starting intent, defaultValue when it is absent.
	 */
	public boolean getBooleanProperty(String name, boolean defaultValue) {
		return getIntent().getBooleanExtra(name, defaultValue);
	}

	/**
	 * Loads and renders the page off the UI thread. Only the first load runs myPostExecute.
	 */
	private void loadPage(final boolean first) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					loadContentData();
					// No page set by loadContentData gives null HTML, which onPostExecute treats
					// like a failure and loads nothing.
					return mPage == null ? null : mPage.render();
				} catch (Exception e) {
					// Any failure, the two unsupported-type exceptions included, is only logged;
					// the web view still becomes visible but keeps what it showed before.
					Log.e(TAG, "Loading content " + mContentId + " failed", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(String html) {
				// myPostExecute runs before the HTML load even when rendering failed, so a
				// subclass can set cancelLoadUrl there to keep the page out.
				if (first) {
					myPostExecute();
				}
				if (html != null && !cancelLoadUrl) {
					int projectId = mContent != null ? mContent.getProjectId() : ApplicationContext.getDefaultProject();
					appView.loadDataWithBaseURL("file://" + ApplicationContext.getAppPath() + "/" + projectId + "/files/",
							html, "text/html", "utf-8", null);
				}
				// Made visible in every case, also when nothing was loaded.
				appView.setVisibility(View.VISIBLE);
			}
		}.execute();
	}

	public void refreshContent() {
		// false: the current fields are re-rendered but myPostExecute is not run again.
		loadPage(false);
	}

	/** Sets mContent and mPage from the extras; runs off the UI thread. */
	protected abstract void loadContentData() throws PageTypeNotSupportedException, ContentTypeNotSupportedException;

	/**
	 * The load*Page methods only build the page object; loadPage renders it later.
	 */
	public PageBase loadContentPage() {
		return new CPContent(mContentId, mLang);
	}

	public PageBase loadListPage() {
		return new CPList(mContentId, mLang);
	}

	public abstract PageBase loadDynamicListPage() throws PageTypeNotSupportedException, ContentTypeNotSupportedException;

	/** The list page showing the contents in result_ids. */
	public PageBase loadFavouritePage() {
		return new CPDynamicList(mContentId, mLang, ContentDAO.getInstance(this).selectAllByPriKey(resultListItemIds, mLang));
	}

	/** Starts the language's first page as the root of a new task. */
	public void backToFirstPage() {
		Intent intent = new Intent(this, ApplicationContext.getContentViewActivityClass());
		intent.putExtra("ContentID", ApplicationContext.getFirstPageId(mLang));
		intent.putExtra("PageType", Enums.PageType.ptContent);
		intent.putExtra("qrcode_navigated", false);
		// CLEAR_TASK together with NEW_TASK removes every activity of the current task, so back
		// from the new first page does not return here.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// On the start page the back key is handed to the subclass's exit confirmation instead of
		// finishing.
		if (mFirstPage) {
			confirmExitHandler();
		} else {
			super.onBackPressed();
		}
	}

	/** The settings screen answers RESULT_OK when the font size or the content changed. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The settings are reapplied before the reload so a new font size is in effect for the
			// re-rendered page.
			initWebSettings(appView.getSettings());
			refreshContent();
		}
	}

	public void createWithNative(String text) {
		// By default only a log line; a subclass can override it to handle the text from
		// linkNative.
		Log.d(TAG, "No native page for " + text);
	}

	/** Shows the current content's map point. */
	public void contentPageMapHandler() {
		// Looks up the coordinates of this content only; with several points only the first is
		// shown, with none nothing happens.
		ArrayList<GpsCoordinates> points = GpsCoordinatesDAO.getInstance(this).selectByContentIds(Collections.singletonList(mContentId), mLang);
		if (!points.isEmpty()) {
			showOnMap(points.get(0).getId());
		}
	}

	private void openContent(int id) {
		Intent intent = new Intent(this, ApplicationContext.getContentViewActivityClass());
		intent.putExtra("ContentID", id);
		intent.putExtra("PageType", Enums.PageType.ptContent);
		// The current language is passed on; without it the new activity would fall back to the
		// default content language in onCreate.
		intent.putExtra("lang", mLang);
		startActivity(intent);
	}

	public abstract void myPostExecute();

	public abstract void confirmExitHandler();

	public abstract void shareIt();

	public abstract void createWithSupplierContent(int supplierId);

	public abstract void createWithLinkOrderType(int contentOrderingId);

	public abstract void createWithMap(int id);

	public abstract void createWithLeafletMap(ArrayList<Integer> items);

	public abstract void createWithRSS();

	public abstract void showOnMap(int gpsCoordinateId);

	public abstract void showOnMapHandler(Content content);

	public abstract void showOnListPage(int id);

	public abstract void listPageMapHandler();

	public abstract void categoryHandler();

	public abstract boolean hasOrderingMenuItem();

	public abstract void handleRss();

	public abstract void loadRssFeed(int rssFeedId, String lang);

	public abstract void loadJavaScript();

	public abstract boolean checkIfListItemsHasGpsCoordinates(int contentId, String lang);

	/**
	 * Parses an id sent by a script: " 12 " gives 12, while null, blank or non-numeric text such
	 * as "abc" gives 0.
	 */
	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The page scripts' calls; ids come as strings (an empty one is 0). */
	public class MyPlugin {
		@JavascriptInterface
		public void linkMe(final String id) {
			// Bridge methods are called on a web view thread, not the UI thread, so each handler
			// here posts its work with runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					openContent(number(id));
				}
			});
		}

		@JavascriptInterface
		public void navigateSupplierContent(final String id) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					createWithSupplierContent(number(id));
				}
			});
		}

		@JavascriptInterface
		public void linkNative(final String text) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					createWithNative(text);
				}
			});
		}

		@JavascriptInterface
		public void linkOrder(final String id) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					createWithLinkOrderType(number(id));
				}
			});
		}

		@JavascriptInterface
		public void linkMap(final String id) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					createWithMap(number(id));
				}
			});
		}

		@JavascriptInterface
		public void linkLeafletMap() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Passes the ids from the extras, which may be null, not ids chosen on the
					// page.
					createWithLeafletMap(resultListItemIds);
				}
			});
		}

		@JavascriptInterface
		public void showOnMap(final String id) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Qualified with the outer class because this inner method has the same name
					// and would otherwise call itself.
					ContentViewActivity.this.showOnMap(number(id));
				}
			});
		}

		@JavascriptInterface
		public void showOnListPage(final String id) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Qualified for the same reason as showOnMap above.
					ContentViewActivity.this.showOnListPage(number(id));
				}
			});
		}

		@JavascriptInterface
		public void category() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					categoryHandler();
				}
			});
		}

		@JavascriptInterface
		public void linkRSS() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					createWithRSS();
				}
			});
		}

		@JavascriptInterface
		public void share() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					shareIt();
				}
			});
		}
	}

	/** Endless list scrolling: collectItems(i) hands the page's insert(html) list item i. */
	public class ListPlugin {
		@JavascriptInterface
		public void collectItems(int i) {
			// Runs on the bridge thread; a null page or a null item HTML posts nothing to the
			// page.
			final String html = mPage == null ? null : mPage.getListItemHtml(i);
			if (html != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// JSONObject.quote turns the HTML into an escaped string literal, so
						// quotes and line breaks in it cannot break the insert call.
						appView.evaluateJavascript("insert(" + JSONObject.quote(html) + ");", null);
					}
				});
			}
		}

		@JavascriptInterface
		public void debug(int i) {
			// Only logs a number sent from the page's script.
			Log.d(TAG, "LIST " + i);
		}
	}
}
