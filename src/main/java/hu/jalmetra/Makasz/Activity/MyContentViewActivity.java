/*
 * Hosts the content viewer's web view, chooses which page object to build for each content record,
 * and answers native requests raised from the page: search, card, share, map, RSS, category filter
 * and exit. init builds the web view and attaches its clients to the root layout. loadContentData
 * picks a page by content type, page type and the "sqlparam" page parameter. myPostExecute then
 * moves the view into the header layout and chooses the menu variant. Fields shared across calls
 * (contentOrderingId, selectedCategoryIds, resultListItemIds, finalProviderList) and the statics
 * MyApplicationContext.currentManufacturerId, MyApplicationContext.storeIds and
 * MakaszMyLocation.myLocation carry state between page loads, map launches and refreshes. Distance
 * ordering needs a location fix, so the location permission is requested first when missing.
 */
package hu.jalmetra.Makasz.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.Adapters.MultiChoiceAdapter;
import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Exceptions;
import hu.jalmetra.EContentViewer.MyWebView;
import hu.jalmetra.EContentViewer.Pages.PageBase;
import hu.jalmetra.EContentViewer.Pages.PageFactory;
import hu.jalmetra.EContentViewer.cordova.CordovaChromeClient;
import hu.jalmetra.EContentViewer.cordova.CordovaWebView;
import hu.jalmetra.EContentViewer.cordova.CordovaWebViewClient;
import hu.jalmetra.EContentViewer.cordova.LOG;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.Bean.ContentCategory;
import hu.jalmetra.EContentViewer.db.Bean.GpsCoordinates;
import hu.jalmetra.EContentViewer.db.Bean.PageParam;
import hu.jalmetra.EContentViewer.db.Bean.Project;
import hu.jalmetra.EContentViewer.db.Bean.ProjectParam;
import hu.jalmetra.EContentViewer.db.Bean.Rss_feeds;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.ContentCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentDynamicItemsDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentToCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentToContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.GpsCoordinatesDAO;
import hu.jalmetra.EContentViewer.db.DAO.MetadataDAO;
import hu.jalmetra.EContentViewer.db.DAO.PageParamDAO;
import hu.jalmetra.EContentViewer.db.DAO.ProjectDAO;
import hu.jalmetra.EContentViewer.db.DAO.ProjectParamDAO;
import hu.jalmetra.EContentViewer.db.DAO.RSSFeedDAO;
import hu.jalmetra.Makasz.MLCordovaWebViewClient;
import hu.jalmetra.Makasz.MakaszMyLocation;
import hu.jalmetra.Makasz.MyApplicationContext;
import hu.jalmetra.Makasz.MyMenuHelper;
import hu.jalmetra.Makasz.MyPreferences;
import hu.jalmetra.Makasz.Pages.CPProductList;
import hu.jalmetra.Makasz.Pages.CPStoreList;
import hu.jalmetra.Makasz.Pages.CPSupplierList;
import hu.jalmetra.Makasz.Pages.CPSupplierPage;
import hu.jalmetra.Makasz.Pages.MyCPDynamicList;
import hu.jalmetra.Makasz.R;
import hu.jalmetra.Makasz.db.DAO.ManufacturerDAO;
import hu.jalmetra.Makasz.db.DAO.MyGpsCoordinatesDAO;
import hu.jalmetra.Makasz.db.DAO.ProductDAO;
import hu.jalmetra.Makasz.db.DAO.StoreDAO;
import hu.jalmetra.Makasz.dialog.Makasz_BaseDialog;
import hu.jalmetra.Makasz.dialog.SpinnerDialog;
import hu.jalmetra.Makasz.fcm.Notifications;
import hu.jalmetra.Makasz.model.CardUser;
import hu.jalmetra.Makasz.model.Manufacturer;
import hu.jalmetra.Makasz.model.Product;
import hu.jalmetra.Makasz.model.Store;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MyContentViewActivity extends ContentViewActivity {

	public final static String TAG = "MyContentViewActivity";
	/**
	 * ORDERING_TO_PLACE and PLACE_ORDERING_ID hold the same value; PLACE_ORDERING_ID is the one
	 * loadDynamicListPage tests to measure distances from contentPageLocation with a radius
	 * filter.
	 */
	public final static int ORDERING_TO_PLACE = 12345678;
	public final static int PLACE_ORDERING_ID = 12345678;
	public final static int ORDERING_TO_POSITION = 91011121;

	public final static int MENU_MAIN = 1;
	public final static int MENU_LIST = 2;
	public final static int MENU_CONTENT = 3;

	public static final String KEY_SEARCH_WORD = "search_word";
	/**
	 * Request code matched in onRequestPermissionsResult; the notification permission request uses
	 * code 1 and is left to the superclass.
	 */
	public final static int REQUEST_PERMISSION_LOCATION = 231;

	public final static int ST_KEDV_ELF_TIP = 1;
	public final static int ST_ELF_NEV = 2;
	public final static int ST_TELEP = 3;
	public final static int ST_MEGYE = 4;
	public final static int ST_REGIO = 5;

	boolean isMenuVisible;
	MyMenuHelper menuHelper;
	WebView fejlec_webView;

	Hashtable<Integer, ArrayList<Content>> orderedListItems = new Hashtable<Integer, ArrayList<Content>>();
	Hashtable<Integer, ArrayList<Integer>> orderedProviderListItems = new Hashtable<Integer, ArrayList<Integer>>();
	/**
	 * Provider ids shown by the last provider list page, set in loadProviderListPage and read by
	 * listPageMapHandler and loadJavaScript; null until such a page has been built.
	 */
	List<Integer> finalProviderList;
	List<Integer> finalSalesOutletList;
	/**
	 * Action parked while the location permission is being requested; onRequestPermissionsResult
	 * runs it after a grant and a new location fix, and nothing runs it after a denial.
	 */
	private Runnable locationRunnable;
	int selectedSearchType;
	/**
	 * Default display width in pixels, refreshed in onCreate and on every configuration change.
	 */
	int deviceWidth;

	@Override
	public void init() {
		// Overriding both key handlers to return false makes the view report every key event as
		// unhandled, so keys such as back are left to the activity.
		Log.d(TAG, ">>>> init() called");
		// This is where we define our myWebView
		MyWebView myWebView = new MyWebView(this)
		{
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				return false;
			}

			@Override
			public boolean onKeyUp(int keyCode, KeyEvent event) {
				return false;
			}
		};

		myWebView.setFirstPage(mFirstPage);
		myWebView.bindButton(false);

		WebSettings myWebSettings = myWebView.getSettings();
		initWebSettings(myWebSettings);

		// The three-argument init below does the wiring, so the custom client and chrome client
		// must be created around the same view instance.
		init(myWebView, new MLCordovaWebViewClient(this, myWebView), new CordovaChromeClient(this, myWebView));
	}

	@Override
	public void init(CordovaWebView webView, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient) {
		LOG.d("MyContentViewActivity", "CordovaActivity.init()");

		this.appView = webView;
		this.appView.setId(0);

		// Each client is both registered on the view and told which view it serves; both
		// directions are needed for callbacks to reach the right view.
		this.appView.setWebViewClient(webViewClient);
		this.appView.setWebChromeClient(webChromeClient);
		webViewClient.setWebView(this.appView);
		webChromeClient.setWebView(this.appView);

		// A weight of 1.0 with MATCH_PARENT lets the web view take all remaining space in
		// whichever LinearLayout later holds it.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
		this.appView.setLayoutParams(layoutParams);

		if (this.getBooleanProperty("DisallowOverscroll", false)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				this.appView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			}
		}
		// The view starts invisible inside root; myPostExecute later moves it out of root into the
		// header layout.
		this.appView.setVisibility(View.INVISIBLE);
		root.addView(this.appView);
		setContentView(root);

		cancelLoadUrl = false;
	}

	@Override
	public void myPostExecute() {

		// Runs after content has loaded: it locks portrait orientation, handles the first-run
		// mobile data and notification setup, and swaps the content view to the header layout.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setMobilData();

		setContentView(R.layout.header);
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
		try {
			// A view can have only one parent, so it is removed from root before being added to
			// the header layout; any exception is printed so the header and menu setup still run.
			root.removeView(appView);
			layout.addView(appView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		View rlHeader = findViewById(R.id.rl_header);
		// The header row is hidden on the first page and shown on every other page.
		rlHeader.setVisibility(mFirstPage ? View.GONE : View.VISIBLE);
		RelativeLayout baseLayout = (RelativeLayout) findViewById(R.id.baseLayout);
		// menuHelper is created only when mContent is set, so it can stay null. onBackPressed
		// and backToFirstPage check for that.
		if (mContent != null) {
			ProjectParamDAO projParamDAO = ProjectParamDAO.getInstance(this);
			ProjectParam projParam = projParamDAO.selectByKey("contact_content_id");

			// Menu variant: BACK for types 30 and 31, MAINPAGE for the language's first page,
			// SETTINGS for the content named by the "contact_content_id" project param, and BACK
			// otherwise. The type checks come first, so a type 30/31 first page still gets BACK.
			if (mContent.getType() == 31) {
				menuHelper = new MyMenuHelper(this, MyMenuHelper.MenuType.BACK, baseLayout, mLang);
			} else if (mContent.getType() == 30) {
				menuHelper = new MyMenuHelper(this, MyMenuHelper.MenuType.BACK, baseLayout, mLang);
			} else if(mContentId == ApplicationContext.getFirstPageId(mLang)){
				menuHelper = new MyMenuHelper(this, MyMenuHelper.MenuType.MAINPAGE, baseLayout, mLang);
			}
			else if ( projParam != null && projParam.getValue().equals(mContentId + "")){
				menuHelper = new MyMenuHelper(this, MyMenuHelper.MenuType.SETTINGS, baseLayout, mLang);
			} else {
				menuHelper = new MyMenuHelper(this, MyMenuHelper.MenuType.BACK, baseLayout, mLang);
			}

		}

		ArrayList<hu.jalmetra.EContentViewer.db.Bean.PushChannel> channels = MyPreferences.getPushChannels(this);
		// The call's return value is not used here.
		if (channels == null) {
			Conn.isOnline();
		}
	}

	@Override
	public void shareIt() {
		// Builds share text of the form "name\nzip city, address". For example, zip "1234", city
		// "Town" and address "Main 1" give "Town, Main 1" and then "1234 Town, Main 1".
		ManufacturerDAO dao = ManufacturerDAO.getInstance(this);
		String providerName = "";
		String providerAddress = "";
		String providerCity = "";
		String providerZipCode = "";
		Manufacturer provider = dao.selectById(mProviderId);
		providerName = provider.getName();
		providerCity = provider.getCity();
		if (providerCity != null && providerCity.length() > 0) {
			providerAddress += providerCity + ", ";
		}
		providerAddress += provider.getAddress();
		providerZipCode = provider.getZipCode();
		// A missing zip code becomes empty, so no leading space is added; a present one gets a
		// trailing space as a separator.
		if (providerZipCode == null) {
			providerZipCode = "";
		} else {
			providerZipCode += " ";
		}

		providerAddress = providerZipCode + providerAddress;
		String shareBody = providerName + "\n" + providerAddress;

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		sharingIntent.setType("text/plain");

		// The chooser is opened with an empty title.
		startActivity(Intent.createChooser(sharingIntent, ""));

	}

	@Override
	public void createWithNative(String text) {
		if (text.equalsIgnoreCase("search_page_native")) {
			searchPageHandler();
		} else if (text.equals("news_page_native")) {
			showNews();
		} else if (text.equals("link_makasz_card")) {
			// The card action runs only when a network is available; the internet-required message
			// is passed along for the offline case.
			MyApplicationContext.doWithNetOnly(this, new Runnable() {
				@Override
				public void run() {
					CardUser login = MyPreferences.getUser(getApplicationContext());
					// With no stored card user the card check screen opens; otherwise the details
					// screen opens with CHECK_VALIDITY set to true.
					if (login == null) {
						startCardCheck();
					} else {
						startCardDetails();
					}

				}
			}, getString(R.string.card_check_internet_required));
		} else {
			super.createWithNative(text);
		}
	}

	public void startCardCheck() {
		Intent intent = new Intent(this, CardCheckActivity.class);
		startActivity(intent);
	}

	public void startCardDetails() {
		Intent intent = new Intent(this, CardDetailsActivity.class);
		intent.putExtra("hu.jalmetra.Makasz.CHECK_VALIDITY", true);
		startActivity(intent);
	}

	@Override
	public void createWithSupplierContent(int supplierId) {
		// Opens a new instance of this activity on the manufacturer page for the current language,
		// with ProviderId naming the supplier to show.
		Intent intent = new Intent(this, MyContentViewActivity.class);
		intent.putExtra("ContentID", MyApplicationContext.getManufacturerPage(mLang));
		intent.putExtra("PageType", Enums.PageType.ptContent);
		intent.putExtra("ProviderId", supplierId);
		startActivity(intent);

	}

	private void searchPageHandler() {
		Intent newActivity = new Intent(this, SearchActivity.class);
		newActivity.putExtra("lang", mLang);
		startActivity(newActivity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Re-reads the width before the superclass handles the change, so deviceWidth follows any
		// new display size.
		Display display = getWindowManager().getDefaultDisplay();
		deviceWidth = display.getWidth();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay();
		deviceWidth = display.getWidth();
	}


	@Override
	public void createWithLinkOrderType(int contentOrderingId) {

		if (contentOrderingId == -1) {

			if (mContentId != MyApplicationContext.getFirstPageId(mLang)) {
				// order by distance from the current position
				this.contentOrderingId = 9999;
				// With permission, a location fix is requested and the page refreshes in its
				// callback; without it the refresh is parked in locationRunnable until the
				// permission is granted.
				if ((this.hasLocationPermission())) {
					new MakaszMyLocation(this, new Runnable() {
						@Override
						public void run() {
							refreshContent();
						}
					});
				} else {
					locationRunnable = new Runnable() {
						@Override
						public void run() {
							refreshContent();
						}
					};
					this.requestLocationPermission();
				}
			}

		} else if (contentOrderingId != -2) {
			this.contentOrderingId = contentOrderingId;
			refreshContent();
		}
	}

	@Override
	protected void loadContentData() throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException {

		int projectId = 0;

		ProjectDAO projectDAO = null;

		PageFactory pageFactory = ApplicationContext.getPageFactory();

		if (mContentId == 0) {
			// get the default project's DEFAULT (START) page
			projectDAO = ProjectDAO.getInstance(this);
			projectId = projectDAO.getDefaultProject();
			Project project = projectDAO.selectByPriKey(projectId, mLang);
			if (project != null) {
				mContentId = project.getStart_page();
			}

			// If the default project is missing or has no start page, mContentId stays 0 and
			// mContent is not loaded, but the project list page is still created.
			if (mContentId > 0) {
				mContent = ContentDAO.getInstance(this).selectByPriKey(mContentId, mLang);
			}

			mPage = pageFactory.createPage(Enums.PageType.ptProjectList, mContentId, mLang);

		} else {
			// Content Page
			if (mContentId > 0) {
				mContent = ContentDAO.getInstance(this).selectByPriKey(mContentId, mLang);

				mProject = ProjectDAO.getInstance(this).selectByPriKey(mContent.getProjectId(), mLang);
				if (mProject != null) {
					// The project's language wins, so later queries in this call and in later
					// loads use it instead of the requested one.
					if (mProject.getLang() != mLang) {
						mLang = mProject.getLang();
					}
				}
			}

			if (mContent.getType() == 2 || mContent.getType() == 22) {
				// In this class checkIfListItemsHasGpsCoordinates always returns false.
				listItemsHasGpsCoordinates = checkIfListItemsHasGpsCoordinates(mContentId, mLang);

				// The next-page ids of a list content are queried once per content id and cached;
				// later loads of the same content reuse the cached entry.
				if (ApplicationContext.parentNextPages.get(mContentId, null) == null) {
					ContentDAO contentDAO = ContentDAO.getInstance(ApplicationContext.getAppContext());
					ArrayList<Integer> nextContentIds = contentDAO.selectNextPageIdsByContentId(mContentId,mLang);
					ApplicationContext.parentNextPages.append(mContentId, nextContentIds);
				}
			}

			if (mContent.getType() == 1) {
				// A type 1 content gets a content page only when no provider id is set; with a
				// provider id, mPage is not assigned here.
				if (mProviderId == 0) {
					mPage = loadContentPage();
				}
			} else if (mContent.getType() == 31) {
				PageParamDAO paramDAO = PageParamDAO.getInstance(this);
				PageParam param = paramDAO.selectByKey(mContentId, "sqlparam");

				// The sqlparam value chooses the list: "1" shows providers from resultListItemIds,
				// "2" shows products and "3" shows stores of the current manufacturer, and "4"
				// shows featured providers. A missing parameter or any other value falls back to
				// the provider list.
				if (param != null) {
					if (param.getValue().equals("1")) {
						mPage = loadProviderListPage(null);
					} else if (param.getValue().equals("2")) {
						mPage = loadProductListPage();
					} else if (param.getValue().equals("3")) {
						mPage = loadStoreListPage();
					} else if (param.getValue().equals("4")) {
						// Featured providers
						ManufacturerDAO dao = ManufacturerDAO.getInstance(this);
						List<Integer> prvIds = dao.selectAllFeaturedId();
						mPage = loadProviderListPage(prvIds);
					} else {
						mPage = loadProviderListPage(null);
					}
				} else {
					mPage = loadProviderListPage(null);
				}

			} else if (mContent.getType() == 30) {

				mPage = loadProviderPage();

			} else if (mContent.getType() == 33 || mContent.getType() == 37) {
				// nothing to load for these content types

			} else if (mContent.getType() == 22) {

				if (mPageType == Enums.PageType.ptFavourite) {
					mPage = loadFavouritePage();
				} else if (mPageType == Enums.PageType.ptLastSeen) {
					// nothing to load for the last seen page here
				} else {
					mPage = loadDynamicListPage();
				}
			} else if (mContent.getType() == 2) {

				if (mPageType == Enums.PageType.ptFavourite) {
					mPage = loadFavouritePage();
				} else if (mPageType == Enums.PageType.ptLastSeen) {
					// nothing to load for the last seen page here
				} else {
					mPage = loadListPage();
				}
			} else {
				mPage = pageFactory.createPage(mPageType, mContentId, mLang);
			}
		}
	}

	/**
	 * Lists the stores of MyApplicationContext.currentManufacturerId, which loadProviderPage sets,
	 * so the list belongs to the provider page opened last. The ordering and the last device
	 * location are passed to the page.
	 */
	public PageBase loadStoreListPage() {

		StoreDAO dao = StoreDAO.getInstance(this);
		List<Store> storeList = dao.selectAllByManufacturer(MyApplicationContext.currentManufacturerId);
		CPStoreList page = new CPStoreList(mContentId, mLang, storeList, this.contentOrderingId, MakaszMyLocation.myLocation);

		return page;
	}

	/**
	 * Same manufacturer source as loadStoreListPage, but without location because products are
	 * only ordered by contentOrderingId.
	 */
	public PageBase loadProductListPage() {

		ProductDAO dao = ProductDAO.getInstance(this);
		List<Product> productList = dao.selectAllByManufacturer(MyApplicationContext.currentManufacturerId);

		CPProductList page = new CPProductList(mContentId, mLang, productList, this.contentOrderingId);
		return page;

	}

	private PageBase loadProviderPage() {

		// Stored statically so that later product list, store list and store map screens know
		// which manufacturer to use.
		MyApplicationContext.currentManufacturerId = this.mProviderId;
		PageBase base = new CPSupplierPage(mProviderId, mLang);
		return base;
	}

	@Override
	public PageBase loadDynamicListPage()
			throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException {

		ArrayList<Content> parameterContentItems = new ArrayList<Content>();
		ArrayList<Content> finalContentListItems = new ArrayList<Content>();
		ArrayList<Integer> selectedCategories = this.selectedCategoryIds;

		// An ordering of 0 means none has been chosen yet, so the language's default ordering is
		// used and kept for later loads.
		if (this.contentOrderingId == 0) {
			this.contentOrderingId = MyApplicationContext.getDefaultOrdering(mLang);
		}

		if ((this.contentOrderingId == 9999) || (this.contentOrderingId == PLACE_ORDERING_ID)) {

			// Ordering 9999 measures from the device location in MakaszMyLocation.myLocation.
			// PLACE_ORDERING_ID measures from contentPageLocation and keeps only items within
			// selectedDistance.
			// An equal distance counts as farther, so items at the same distance each keep an entry.
			TreeMap<Float, Integer> distanceKeyedGpsCoord = new TreeMap<Float, Integer>(new Comparator<Float>() {
				@Override
				public int compare(Float a, Float b) {
					return a < b ? -1 : 1;
				}
			});
			List<GpsCoordinates> gpsCoordinates = new ArrayList<GpsCoordinates>();

			// Fill the map with gps coordinates and distances
			if (this.resultListItemIds == null) {
				MyGpsCoordinatesDAO myGpsCoordinatesDAO = MyGpsCoordinatesDAO
						.getInstance(ApplicationContext.getAppContext());
				gpsCoordinates = myGpsCoordinatesDAO.selectDynamicListCoords(MyApplicationContext.getDynamicListPageId(mLang), mLang);

			} else {
				GpsCoordinatesDAO gpsCoordinatesDAO = GpsCoordinatesDAO.getInstance(ApplicationContext.getAppContext());
				gpsCoordinates = gpsCoordinatesDAO.selectByContentIds(this.resultListItemIds, mLang);
			}

			for (int i = 0; i < gpsCoordinates.size(); i++) {

				GpsCoordinates gpsCoordinate = gpsCoordinates.get(i);
				if (gpsCoordinate != null) {
					Location contentLoc = new Location("");
					contentLoc.setLatitude(gpsCoordinate.getGpsLat());
					contentLoc.setLongitude(gpsCoordinate.getGpsLng());

					float distance;
					if (this.contentOrderingId == 9999) {
						// Location.distanceTo returns meters, while selectedDistance is in
						// kilometers, hence the factor of 1000 below. For example,
						// selectedDistance 5 keeps a point at 3200 m and drops one at 5200 m;
						// ordering 9999 keeps every point.
						distance = MakaszMyLocation.myLocation.distanceTo(contentLoc);
					} else {
						distance = contentPageLocation.distanceTo(contentLoc);
					}

					if ((this.contentOrderingId == 9999) || (selectedDistance * 1000 >= distance)) {
						// The TreeMap is keyed by distance, so iterating its values gives content
						// ids nearest first; items at the same distance in the order put.
						distanceKeyedGpsCoord.put(distance, gpsCoordinate.getContentId());
					}
				}

			}

			// Get the contents from the map
			ArrayList<Integer> distanceContentIds = new ArrayList<Integer>();

			for (Integer id : distanceKeyedGpsCoord.values()) {
				distanceContentIds.add(id.intValue());
			}

			// get contents by their keys
			ContentDAO contentsDAO = ContentDAO.getInstance(ApplicationContext.getAppContext());
			// The map is filled in distance order, and the loop below walks the map rather than
			// this result, so the final list follows distance order whatever order the DAO
			// returns.
			ArrayList<Content> contents = contentsDAO.selectAllByPriKey(distanceContentIds, mLang);

			// Convert the distances to more readable forms
			for (Map.Entry<Float, Integer> entry : distanceKeyedGpsCoord.entrySet()) {
				Integer contentId = entry.getValue();
				Float distance = entry.getKey();

				for (Content content : contents) {
					if (contentId.intValue() == content.getId()) {
						String distanceText = content.getContent_start();
						String formattedDistance = "";

						// For example, 1500 m gives "1.5 km" (the decimal separator follows the
						// default locale), and 850.7 m gives "850 m" because the cast truncates.
						if (distance / 1000 >= 1) {
							formattedDistance = String.format("%.1f", distance / 1000) + " km";
						} else {
							formattedDistance = (int) distance.floatValue() + " m";
						}

						// Fills the @DISTANCE@ placeholder in the item's start HTML and renames
						// the distance_hide marker to distance.
						distanceText = distanceText.replace("@DISTANCE@", formattedDistance);
						distanceText = distanceText.replace("distance_hide", "distance");
						content.setContent_start(distanceText);
						parameterContentItems.add(content);
						break;
					}
				}
			}

			// Keeps only items whose ids are among the contents of the selected categories, so an
			// empty category result empties the list.
			ContentToCategoryDAO contentToCategoryDAO = ContentToCategoryDAO.getInstance(ApplicationContext.getAppContext());
			ArrayList<Integer> categoryContentIds = contentToCategoryDAO
					.selectContentIdsByCategories(selectedCategories);

			// get the final content items by filtering the former items "again"
			for (int i = 0; i < parameterContentItems.size(); i++) {
				if (categoryContentIds.contains(parameterContentItems.get(i).getId())) {
					finalContentListItems.add(parameterContentItems.get(i));
				}
			}

		} else {
			if (this.resultListItemIds != null) {

				// If there are any content ids, these will be collected by the related contents
				Log.d(TAG, "result list items: " + this.resultListItemIds);

				// we get the ordered items, filter them by categories, then set contentListArray
				ContentDAO contentDAO = ContentDAO.getInstance(ApplicationContext.getAppContext());

				// The DAO orders the given result ids by contentOrderingId within the dynamic list
				// page; the category filter is applied afterwards in Java.
				parameterContentItems = contentDAO.getContentsOrdered(
						MyApplicationContext.getDynamicListPageId(mLang), mLang,
						this.contentOrderingId, this.resultListItemIds);

				ContentToCategoryDAO contentToCategoryDAO = ContentToCategoryDAO
						.getInstance(ApplicationContext.getAppContext());
				ArrayList<Integer> categoryContentItems = contentToCategoryDAO
						.selectContentIdsByCategories(selectedCategories);
				finalContentListItems = new ArrayList<Content>();

				// get final content items by removing the invalid ones
				for (int i = 0; i < parameterContentItems.size(); i++) {
					if (categoryContentItems.contains(parameterContentItems.get(i).getId())) {
						finalContentListItems.add(parameterContentItems.get(i));
					}
				}
			} else {
				// No contents, just collect the related contents simply (just ordered)
				ContentToContentDAO contentToContentDAO = ContentToContentDAO.getInstance(ApplicationContext.getAppContext());
				// Without result ids, the DAO does the ordering and category selection in one
				// query over the page's children.
				finalContentListItems = contentToContentDAO.getChildrenOrderedAndSelected(
						MyApplicationContext.getDynamicListPageId(mLang), mLang,
						this.contentOrderingId, selectedCategories);
			}
		}

		// The result ids are replaced by the ids of the final list, so any later call takes the
		// result-id branches above and map or list navigation works on this filtered set.
		resultListItemIds = new ArrayList<>();
		for ( int i = 0; i < finalContentListItems.size(); i++ )
		{
			resultListItemIds.add(finalContentListItems.get(i).getId());
		}

		PageBase page = new MyCPDynamicList(mContentId, mLang, finalContentListItems);

		// Infinite-scroll script: when the window is scrolled to the bottom it calls
		// LIST.collectItems(i), starting at 10, and insert(html) appends the returned markup to
		// the list and increments i.
		page.setContentPart(Enums.PagePartName.ptnScript,
				"var i = 10; \n" +
								"$(window).scroll(function(){\t\t\n" +
								"\t\tif ($(this).scrollTop() + $(this).innerHeight() >= $('body').innerHeight()){\n" +
								"\t\t\tLIST.collectItems(i);\n" +
								"\t\t\tconsole.log('*** '+i);\n" +
								"\t\t}" +
								"});\n" +
								"function insert(html){\t\n" +
								"\t\t$('ul').append(html);\t\n" +
								"\t\ti++; \n}\t\n");

		return page;
	}

	/**
	 * Providers List Page
	 */
	public PageBase loadProviderListPage(List<Integer> prvIds) {

		// An unset ordering (0) becomes -3 for provider lists and is kept for later loads.
		if (this.contentOrderingId == 0) {
			this.contentOrderingId = -3;
		}

		// With no explicit ids, the list reuses resultListItemIds, which may be null.
		if (prvIds == null) {
			this.finalProviderList = this.resultListItemIds;

		} else {
			// featured providers
			this.finalProviderList = prvIds;
		}
		CPSupplierList page = new CPSupplierList(mContentId, mLang, this.finalProviderList, this.contentOrderingId, MakaszMyLocation.myLocation);
		// Same infinite-scroll script as the dynamic list, plus a LIST.debug(i) call on every
		// scroll event.
		page.setContentPart(Enums.PagePartName.ptnScript,
				"var i = 10; \n" +
								"$(window).scroll(function(){\t\t\n" +
								"LIST.debug(i);\n" +
								"\t\tif ($(this).scrollTop() + $(this).innerHeight() >= $('body').innerHeight()){\n" +
								"\t\t\tLIST.collectItems(i);\n" +
								"\t\t\tconsole.log('*** '+i);\n" +
								"\t\t}" +
								"});\n" +
								"function insert(html){\t\n" +
								"\t\t$('ul').append(html);\t\n" +
								"\t\ti++; \n}\t\n");

		return page;
	}

	@Override
	public void showOnMap(int id) {
		Log.d(TAG, "showOnMap gps coordinate id: " + id);

		GpsCoordinatesDAO gcDao = GpsCoordinatesDAO.getInstance(ApplicationContext.getAppContext());
		GpsCoordinates gp = gcDao.selectById(id);
		// Builds a directions URL whose destination is the coordinate's "lat,lng".
		String uri = "http://maps.google.com/maps?daddr=" + gp.getGpsLat() + "," + gp.getGpsLng();

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// The activity is started from the application context, which requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ApplicationContext.getAppContext().startActivity(intent);
	}

	@Override
	public void createWithMap(int id) {

		// A non-zero id goes to showOnMapHandler, which is empty in this class; with id 0, type 1
		// opens the content map and types 2, 22 and 31 open the list map. Any other type does
		// nothing.
		if (id != 0) {
			showOnMapHandler(ContentDAO.getInstance(getApplicationContext()).selectByPriKey(id, mLang));
		} else if (mContent.getType() == 1) {
			contentPageMapHandler();
		} else if (mContent.getType() == 2 || mContent.getType() == 22
				|| mContent.getType() == 31) {
			listPageMapHandler();
		}
	}


	@Override
	public void listPageMapHandler() {
		final Intent intent = new Intent(this, MyLeafletMapActivity.class);
		intent.putExtra("proj", mProject.getId());
		intent.putExtra("lang", mLang);
		intent.putExtra("hasNextPage", true);

		// On the store list page, map type 8 is used, and hasNextPage is cleared only when the
		// current manufacturer has stores. With no stores, storeIds keeps whatever value it had
		// before.
		if (mContentId == MyApplicationContext.getStoreListPage(mLang)) {

			intent.putExtra("map_type", 8);
			ArrayList<Integer> storeIds = (ArrayList<Integer>) StoreDAO.getInstance(this).selectAllIdsByManufacturer(MyApplicationContext.currentManufacturerId);
			if ( storeIds != null && !storeIds.isEmpty() )
			{
				MyApplicationContext.storeIds = storeIds;
				intent.putExtra("hasNextPage", false);
			}
			MyApplicationContext.doWithNetOnly(this, new Runnable() {
				@Override
				public void run() {

					startActivity(intent);
				}

			}, "");

		} else if (mContentId == MyApplicationContext.getManufacturerListPage(mLang)) {
			// Collect all stores of the listed manufacturers
			ArrayList<Integer> storeIds = (ArrayList<Integer>) StoreDAO.getInstance(getApplicationContext()).selectAllIdsByManufacturers(this.finalProviderList);
			// With a distance filter set, a new location fix is taken first, then stores are
			// filtered on a background task while a spinner shows. The map starts only after
			// onPostExecute, so it reads the filtered storeIds.
			if (selectedDistance > 0) {
				// Keep only the stores within the selected distance from our location

				new MakaszMyLocation(this, new Runnable() {
					@Override
					public void run() {
						AsyncTask<Void, Void, Void> filterGps = new AsyncTask<Void, Void, Void>() {
							SpinnerDialog spinner = new SpinnerDialog(MyContentViewActivity.this);
							@Override
							protected void onPreExecute() {
								spinner.show();
							}

							@Override
							protected Void doInBackground(Void... params) {
								ArrayList<Integer> gpsStoreIds = new ArrayList<>();
								for (Integer id : storeIds) {
									Store store = StoreDAO.getInstance(getApplicationContext()).selectById(id);

									Location storeLoc = new Location("");
									storeLoc.setLatitude(store.getLatitude());
									storeLoc.setLongitude(store.getLongitude());

									// Keeps stores within selectedDistance kilometers of the
									// device. For example, selectedDistance 2 keeps a store 1800 m
									// away and drops one 2100 m away.
									if (storeLoc.distanceTo(MakaszMyLocation.myLocation) <= selectedDistance * 1000) {
										gpsStoreIds.add(id);
									}
								}
								MyApplicationContext.storeIds = gpsStoreIds;
								return null;
							}

							@Override
							protected void onPostExecute(Void aVoid) {
								spinner.dismiss();
								MyApplicationContext.doWithNetOnly(MyContentViewActivity.this, new Runnable() {
									@Override
									public void run() {
										startActivity(intent);
									}
								}, "");
							}
						};
						filterGps.execute();
					}
				});
			} else {// If there are stores, the storeIds will be handled too...
				if (storeIds != null && !storeIds.isEmpty()) {
					MyApplicationContext.storeIds = storeIds;
				}
				MyApplicationContext.doWithNetOnly(this, new Runnable() {
					@Override
					public void run() {
						startActivity(intent);
					}

				}, "");

			}
		} else {
			// check for the stores first
			ArrayList<Integer> storeIds = new ArrayList<>();
			// Collects stores for every listed provider. A list page that is no provider list has no
			// finalProviderList, and adds none.
			if (finalProviderList != null) {
				for (int manufacturerId : finalProviderList) {
					storeIds.addAll(StoreDAO.getInstance(this).selectAllIdsByManufacturer(manufacturerId));
				}
			}
			if (!storeIds.isEmpty()) {
				MyApplicationContext.storeIds = storeIds;
			}
			MyApplicationContext.doWithNetOnly(this, new Runnable() {
				@Override
				public void run() {
					startActivity(intent);
				}

			}, "");
		}
	}

	@Override
	public void createWithLeafletMap(ArrayList<Integer> items) {
		// Opens the map screen with category display and category handling enabled.
		Intent intent = new Intent(this, MyLeafletMapActivity.class);
		intent.putExtra("proj", mProject.getId());
		intent.putExtra("lang", mLang);
		intent.putExtra("has_cats", true);
		intent.putExtra("cat_handler", true);

		startActivity(intent);
	}

	@Override
	public void showOnListPage(int id) {
		// A different id opens a new instance ordered by distance (9999), carrying over the
		// distance, categories and result ids; the same id just refreshes this page.
		if (mContentId != id) {

			Intent intent = new Intent(this, MyContentViewActivity.class);
			intent.putExtra("ContentID", id);
			intent.putExtra("qrcode_navigated", false);
			intent.putExtra("content_ordering_id", 9999);// Distance order

			intent.putExtra("selected_distance", selectedDistance);
			if (selectedCategoryIds != null)
				intent.putIntegerArrayListExtra("selected_category_ids", selectedCategoryIds);

			if (resultListItemIds != null) {
				intent.putIntegerArrayListExtra("result_ids", resultListItemIds);
			}

			startActivity(intent);
		} else {
			refreshContent();
		}

	}

	@Override
	public void categoryHandler() {

		ContentCategoryDAO dao = ContentCategoryDAO.getInstance(ApplicationContext.getAppContext());
		ArrayList<ContentCategory> contentCategories = dao.selectCategoriesByContentId(mContentId, mLang);

		// See what category is optional or not
		ContentDynamicItemsDAO contentDynamicItemsDao = ContentDynamicItemsDAO.getInstance(ApplicationContext.getAppContext());
		boolean[] optionalCategories = new boolean[contentCategories.size()];

		for (int i = 0; i < contentCategories.size(); i++) {
			optionalCategories[i] = contentDynamicItemsDao.isOptional(mContentId, contentCategories.get(i).getId());
		}

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_listview);

		TextView title_text = (TextView) dialog.findViewById(R.id.title_lbl);
		title_text.setText(R.string.btn_category);

		ListView list_view = (ListView) dialog.findViewById(R.id.list_view);

		final MultiChoiceAdapter myAdapter = new MultiChoiceAdapter(ApplicationContext.getAppContext(), contentCategories, optionalCategories, mContentId, this.selectedCategoryIds);
		list_view.setAdapter(myAdapter);

		Button ok_button = (Button) dialog.findViewById(R.id.ok_btn);
		ok_button.setText(R.string.btn_ok);

		ok_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				MyContentViewActivity.this.selectedCategoryIds = myAdapter.getSelectedCategories();

				// Under distance ordering, OK always refreshes after a new location fix, or after
				// the permission grant, and does not update oldSelectedCategoryIds.
				if (MyContentViewActivity.this.contentOrderingId == 9999) {
					if (hasLocationPermission()) {
						new MakaszMyLocation(MyContentViewActivity.this, new Runnable() {
							@Override
							public void run() {
								refreshContent();
							}
						});
					} else {
						 locationRunnable =  new Runnable() {
							@Override
							public void run() {
								refreshContent();
							}
						};
						requestLocationPermission();
					}
				} else {
					// We need to check for changed values in category list
					if (!oldSelectedCategoryIds.containsAll(MyContentViewActivity.this.selectedCategoryIds) || !MyContentViewActivity.this.selectedCategoryIds.containsAll(oldSelectedCategoryIds)) {
						mPageType = Enums.PageType.ptContent;// refresh the page

						refreshContent();
					}

					// oldSelectedCategoryIds is kept as a separate copy, so later edits to the
					// selection do not change it.
					oldSelectedCategoryIds.clear();
					for (int i = 0; i < MyContentViewActivity.this.selectedCategoryIds.size(); i++) {
						oldSelectedCategoryIds.add(MyContentViewActivity.this.selectedCategoryIds.get(i));
					}
				}

				dialog.dismiss();
			}
		});

		// The width is set after setContentView so the dialog spans the screen width.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		dialog.show();
	}

	@Override
	public boolean hasOrderingMenuItem() {
		return false;
	}

	@Override
	public void createWithRSS() {
		Log.d(TAG, "createWithRSS");
		handleRss();
	}

	@Override
	public void handleRss() {

		ArrayList<Rss_feeds> rssFeeds = RSSFeedDAO.getInstance(ApplicationContext.getAppContext())
				.selectAllByTypeAndLang(1,mLang);
		if (rssFeeds.size() == 1) {
			this.loadRssFeed(rssFeeds.get(0).getRss_feed_id(), mLang);
		} else {
			Intent intent = new Intent(this, MakaszRSSActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void loadRssFeed(int rssFeedId, String lang) {
		RSSFeedDAO rssFeedDao = RSSFeedDAO.getInstance(this.getApplicationContext());
		String url = rssFeedDao.getUrlById(rssFeedId, lang);

		// Any non-zero result from Conn.isOnline counts as online; otherwise a toast asks for a
		// network.
		if (Conn.isOnline() != 0)
		{
			Intent intent = new Intent(this, MakaszRSSFeedItemListActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		} else {
			Toast.makeText(this, R.string.msg_wifi_need, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		// Re-syncs the favourite buttons each time the screen returns, so changes made on other
		// screens are shown.
		super.onResume();

		// refresh the favourite markers on the list page
		loadJavaScript();
	}

	@Override
	public void loadJavaScript() {

		// Acts only on provider list pages (type 31) that have a provider list. Each provider's
		// button, whose element id is the provider id followed by "fav" (for example "42fav"),
		// gets the active or inactive class.
		if (mContent == null || appView == null) {
			return;
		}

		if (mContent.getType() == 31) {
			if (finalProviderList != null) {
				for (Integer id : finalProviderList) {
					if (MyPreferences.isFavouritePage(this, id)) {
						this.javaScriptListPageAddFav(id);
					} else {
						this.javaScriptListPageRemoveFav(id);
					}
				}
			}
		}
	}

	/**
	 * Triggers Javascript when needed on the list pages that some content is in fave list
	 *
	 * @param id
	 */
	public void javaScriptListPageAddFav(int id) {
		appView.loadUrl("javascript: document.getElementById(\"" + id + "fav\").setAttribute(\"class\", \"kedvencek-gomb_aktiv\");");
	}

	/**
	 * Triggers Javascript when needed on the list pages that some content is NOT in fave list
	 *
	 * @param id
	 */
	public void javaScriptListPageRemoveFav(int id) {
		appView.loadUrl("javascript: document.getElementById(\"" + id + "fav\").setAttribute(\"class\", \"kedvencek-gomb\");");
	}

	/**
	 * Triggers Javascript when needed on the content page that the content page is in fave list
	 */
	public void javaScriptContentPageAddFav() {
		// The content-page variants target the single element with id "fav" instead of a per-item
		// id.
		appView.loadUrl("javascript: document.getElementById(\"fav\").setAttribute(\"class\", \"kedvencek-gomb_aktiv\");");
	}

	/**
	 * Triggers Javascript when needed on the content page that the content page is NOT in fave list
	 */
	public void javaScriptContentPageRemoveFav() {
		appView.loadUrl("javascript: document.getElementById(\"fav\").setAttribute(\"class\", \"kedvencek-gomb\");");
	}

	@Override
	public void backToFirstPage()
	{
		// An open menu is closed before the superclass navigates, so the menu does not stay open
		// over the first page.
		if (menuHelper != null && menuHelper.isMenuOpen) {
			menuHelper.closeMenu();
		}
		super.backToFirstPage();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu; only with no menu open does it navigate.
		if (menuHelper != null && menuHelper.isMenuOpen ) {
			Log.d(TAG, "closing menu...");
			menuHelper.closeMenu();
		} else {
			super.onBackPressed();
		}

	}

	@Override
	public void confirmExitHandler() {
		Resources res = getResources();

		String title = res.getString(R.string.application_name);
		String questionStr = res.getString(R.string.btn_exit);
		String negativStr = res.getString(R.string.btn_cancel);
		Makasz_BaseDialog dialog = new Makasz_BaseDialog(this, title, questionStr, negativStr) {

			@Override
			public void onSend() {
				// finishAndRemoveTask, available from API 21, also removes the task from recents;
				// older versions just finish. System.exit(0) then ends the process in both cases.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					finishAndRemoveTask();
				} else {
					finish();
				}
				System.exit(0);
			}

			@Override
			public void onNegativeButtonClicked() {
				dismiss();
			}

		};
		dialog.setQuestion(getResources().getString(R.string.msg_confirm_exit));
		dialog.show();

	}

	private boolean hasLocationPermission() {
		// Only fine location is checked and requested; coarse-only access counts as not granted.
		return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	private void requestLocationPermission() {
		ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
				REQUEST_PERMISSION_LOCATION);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a grant of the location request acts: it takes a new location fix, then runs the
		// parked locationRunnable. A denial leaves the ordering unchanged and the refresh never
		// runs.
		if (requestCode == REQUEST_PERMISSION_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			new MakaszMyLocation(this, new Runnable() {
				@Override
				public void run() {
					locationRunnable.run();
				}
			});
		}
	}


	/**
	 * Runs the first-use setup only while the metadata key is absent. It enables mobile data use,
	 * asks for the notification permission on API 33 and above, where POST_NOTIFICATIONS is a
	 * runtime permission, unless a rationale should be shown, and registers a notification.
	 */
	private void setMobilData() {
		String mCheckMobilData = "Application.YesForMobileData";
		MetadataDAO metaDao = MetadataDAO.getInstance(ApplicationContext.getAppContext());
		if (metaDao.selectByPriKey(mCheckMobilData) == null) {
			ApplicationContext.setUseMobileData(true);
			if (Build.VERSION.SDK_INT > 32) {
                Log.d("Devlog"," finish_1");
					if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                        Log.d("Devlog"," finish_2");
						getNotificationPermission();
					}

			}
			Notifications.setNotification(this, "\u00dczenet be\u00e1ll\u00edt\u00e1s", 0, 0);
		}
	}

	/**
	 * Requests POST_NOTIFICATIONS with request code 1 when it is not granted yet; any exception is
	 * caught and ignored.
	 */
	public void getNotificationPermission() {
		try {
			if (android.os.Build.VERSION.SDK_INT > 32) {
                Log.d("Devlog"," finish_3");
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    Log.d("Devlog"," finish_4");
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.POST_NOTIFICATIONS},
							1);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * The "news_page_native" action reaches this empty method and does nothing.
	 */
	private void showNews() {
	}

	@Override
	public boolean checkIfListItemsHasGpsCoordinates(int contentId, String lang) {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void showOnMapHandler(Content content) {
	}

}
