/*
 * Shows a list of stores, or one chosen coordinate, as markers on a map page bundled in the app's
 * assets and shown in a WebView. onCreate reads the intent extras and the shared store ids, loads
 * the stores, then calls myReload. myReload rebuilds the points list through selectPoints and
 * loads the page. The page's script then reads the markers through the "Android" interface by
 * index and calls back to open a manufacturer page or a route. The points list is the state shared
 * with the page, so every index the page passes must be a position in the list as selectPoints
 * last filled it.
 */
package hu.jalmetra.Makasz.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.Bean.GpsCoordinates;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.GpsCoordinatesDAO;
import hu.jalmetra.Makasz.MyApplicationContext;
import hu.jalmetra.Makasz.R;
import hu.jalmetra.Makasz.db.DAO.ManufacturerDAO;
import hu.jalmetra.Makasz.db.DAO.StoreDAO;
import hu.jalmetra.Makasz.model.Manufacturer;
import hu.jalmetra.Makasz.model.Store;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Its WebView clients and JavaScript interface are inner classes, so they read the activity's
 * points, flags and language directly.
 */
public class MyLeafletMapActivity extends Activity {

	/**
	 * Marker image path that getIconUrl returns when it cannot build a path to a category icon.
	 */
	private static final String DEFAULT_MARKER_URL = "jelolo.png";
	/**
	 * Loaded from the shared store ids in onCreate; stays null when those ids are null.
	 */
	private List<Store> stores;
	/**
	 * Maps a category id to a pair; getIconUrl uses the pair's second value as the icon file name.
	 */
	private Map<Integer, Pair<Integer, Integer>> iconMap;
	/**
	 * Read from the intent extras and handed to the page as 1 or 0 by hasNextPage.
	 */
	private boolean hasNextPage;
	private List<Integer> categoryIds = new ArrayList<Integer>();
	private List<Integer> ids = new ArrayList<Integer>();
	WebView webView;
	int mProjectId;
	String mLang;
	/**
	 * Marker icon size, which the page reads through getIconWidth and getIconHeight.
	 */
	int iconWidth = 60;
	int iconHeight = 60;

	int fontSize = 2;

	/**
	 * Marker data for the page; filled only by selectPoints, which clears it first.
	 */
	ArrayList<GpsCoordinates> points = new ArrayList<GpsCoordinates>();
	protected Hashtable<Integer, String> categoryIconPaths = new Hashtable<Integer, String>();

    private static final String TAG = "MyLeafletMapActivity";

    /**
     * Created on the first showSpinner call and reused after that.
     */
    private ProgressDialog pd;
    
    /**
     * Replaced by the category ids that come back under request code 1005 in onActivityResult.
     */
    protected ArrayList<Integer> mSelectedCategories = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent must carry extras, since the getExtras() result is used without a null check.
		super.onCreate(savedInstanceState);
		ApplicationContext.getInstance().setActiveActivity(this);
        setContentView(R.layout.leaflet_map_layout);
        
        webView = (WebView) this.findViewById(R.id.leaflet_map_webview);
        webView.clearCache(true);
        // The interface and clients are set up here, before myReload loads the page.
        webViewSetter();

		mLang = getIntent().getExtras().getString("lang");
		mProjectId = getIntent().getExtras().getInt("proj");
		hasNextPage = getIntent().getExtras().getBoolean("hasNextPage");

		// Replaces the empty list with the shared list; when that is null, stores stays null.
		ids = MyApplicationContext.storeIds;
		if (ids != null) {
			stores = StoreDAO.getInstance(this).select(ids);
        }
        iconMap = MyApplicationContext.getCategoryIcons();

        myReload();
	}
	
    /**
     * The page needs JavaScript to reach the "Android" interface; the geolocation setting works
     * together with GeoWebChromeClient, which grants the prompts.
     */
    void webViewSetter() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

    	webView.addJavascriptInterface(new MyJavaScriptInterface(), "Android");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);

        webView.setWebViewClient(new GeoWebViewClient());
    	webView.setWebChromeClient(new GeoWebChromeClient());
    	webView.getSettings().setSupportZoom(true);
    }

    public static class MapType{
        public final static int CATEGORIES = 1;
        public final static int LIST = 2;
        public final static int CONTENTPAGE = 3;
        public final static int GPS_COORDINATE = 4;
        public final static int PROVIDER = 5;
        public final static int PROVIDER_LIST = 6;
        public final static int SINGLE_COORD = 7;
        public final static int STORE_LIST = 8;
    }
    
    
	/**
	 * Rebuilds points from scratch. A positive coord_id shows only that coordinate. Otherwise each
	 * store with a nonzero latitude and a nonzero longitude becomes a point, so a store at 47.5, 0
	 * is left off the map.
	 */
	public void selectPoints() {
        points.clear();
		// getInt gives 0 when the key is absent, which sends the code to the store branch.
		int selectedCoordinateId = getIntent().getExtras().getInt("coord_id");

		if (selectedCoordinateId > 0)
		{
			GpsCoordinates gpsc = GpsCoordinatesDAO.getInstance(this).selectByPriKey(selectedCoordinateId, mLang);
			points.add(gpsc);
		}
		// Without store ids no stores were loaded, and the map opens with no markers.
		else if (stores != null)
		{
				for (Store s : stores)
				{
					if (s.getLatitude() != 0 && s.getLongitude() != 0)
					{
						GpsCoordinates gpsc = new GpsCoordinates();
						gpsc.setGpsLat(s.getLatitude());
						gpsc.setGpsLng(s.getLongitude());
						gpsc.setTitle(s.getName());
						gpsc.setDescription(s.getName());
						// The store id goes into contentId; getContentId and openPage read it back
						// to find the store.
						gpsc.setContentId(s.getId());
						// getDescAt returns this "city, address" text as the marker description.
						gpsc.setNote(s.getCity() + ", " + s.getAddress());
						points.add(gpsc);
					}
				}
		}
	}

	// Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.leafletmapmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the categories item does anything, but every item is reported as handled.
		if (item.getItemId() == R.id.map_categories_menuitem) {
			categoryHandler();
		}
		return true;
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {    	
 
        // A result under this request code carries the chosen categories, and the map is rebuilt
        // with them.
        if (requestCode == 1005) {
        	Bundle extras = data.getExtras();
            if (null != extras) {
            	mSelectedCategories = extras.getIntegerArrayList("selected_categories");
            	myReload();
            }
        }
        else
        	super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Shows the spinner, rebuilds points, then loads the page on the UI thread, or only hides the
	 * spinner when there are no points; the work is passed to doWithNetOnly.
	 */
	public void myReload() {

		ApplicationContext.doWithNetOnly(this, new Runnable(){

            public void run(){
        		// showSpinner posts to the UI thread itself, so it can be called here from any
        		// thread.
        		showSpinner();

        		selectPoints();

                // With no points the map page is not loaded, and the spinner shown above goes away.
                if (points.isEmpty()) {
                	runOnUiThread(new Runnable(){
                		public void run(){
                			hideSpinner();
                		}
                	});
                }
                else {
                	runOnUiThread(new Runnable(){
                		public void run(){
                			webView.loadUrl("file:///android_asset/leaflet_map.html");
                			// This replaces the GeoWebViewClient set in webViewSetter with one that
                			// also hides the spinner once the map has loaded.
                			webView.setWebViewClient(new GeoWebViewClient() {
                				public void onPageFinished(WebView view, String url) {
                					super.onPageFinished(view, url);
                					hideSpinner();
                				}
                			});                		}
                	});
                } 
            }
        });
	}

	/**
	 * Posts to the UI thread, so a dialog is shown there whatever thread calls it.
	 */
	private void showSpinner() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (pd == null) {
					pd = new ProgressDialog(MyLeafletMapActivity.this, R.style.MyTheme);
				}
				pd.show();
			}
		});
	}

	/**
	 * Touches the dialog directly, so it must run on the UI thread; both callers in myReload do.
	 */
	private void hideSpinner() {

		if (pd != null)
			if (pd.isShowing()) {
				pd.dismiss();
			}
	}


	
	/**
	 * Methods the page calls as "Android". Every index argument is a position in points, and an
	 * index outside the list makes List.get throw.
	 */
	public class MyJavaScriptInterface {
		private final String JS_TAG = "LeafletJavaScript";
		
		@JavascriptInterface
		public int getSize() {
			return points.size();
		}
		
		@JavascriptInterface
		public double getLatAt(int index) {
			return points.get(index).getGpsLat();
		}
		
		@JavascriptInterface
		public double getLongAt(int index) {
			return points.get(index).getGpsLng();
		}
		
		@JavascriptInterface
		public int hasNextPage(int index) {
			// Returns the same flag whatever index is passed.
			return hasNextPage ? 1 : 0;
		}
		
		@JavascriptInterface
		public int isOnline() {
			return 1;
		}
		
		@JavascriptInterface
		public String getInfoButtonPath() {
			return getString(R.string.btn_show);
		}
		
		@JavascriptInterface
		public String getRouteButtonPath() {
			return getString(R.string.btn_routeplanner);
		}
		
		@JavascriptInterface
		public int isRoute() {
			return 0;
		}
		
		@JavascriptInterface
		public String getGpxContent() {
			return "";
		}
		
		/**
		 * The dialog choice, 0 for show and 1 for route. It lives on the interface object, so the
		 * next dialog starts with the last choice selected.
		 */
		int selected_index = 0;
		@JavascriptInterface
		public void showDialogAt(final int index) {
			// The page calls in on the WebView's own thread; a dialog is built on the UI thread.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showDialogAt(index);
					}
				});
				return;
			}
			// Builds a dialog titled with the point's title, with two radio choices and an OK
			// button.
			final Dialog dialog = new Dialog(MyLeafletMapActivity.this);
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog.setContentView(R.layout.dialog_singlechoice);
	        
	        TextView titleLbl = (TextView) dialog.findViewById(R.id.title_lbl);
	        titleLbl.setText(points.get(index).getTitle());
	        
	        RadioGroup rg = (RadioGroup)dialog.findViewById(R.id.radio_group);
	        Button btn = (Button) dialog.findViewById(R.id.ok_btn);
	        btn.setText(R.string.btn_ok);
	        
	        RadioButton info_button = new RadioButton(MyLeafletMapActivity.this);
		    info_button.setText(R.string.btn_show);
		    info_button.setTextColor(Color.BLACK);
		    info_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selected_index = 0;
					
				}
			});
		    RadioButton route_button = new RadioButton(MyLeafletMapActivity.this);
		    route_button.setText(R.string.btn_routeplanner);
		    route_button.setTextColor(Color.BLACK);
		    route_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selected_index = 1;		
				}
			});
		    
		    rg.addView(info_button);
		    rg.addView(route_button);
		    
		    // Child 0 is the show button and child 1 the route button, matching the values of
		    // selected_index.
		    RadioButton rb = (RadioButton)rg.getChildAt(selected_index);
            rb.setChecked(true);
		    
		    btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With choice 0 the manufacturer page is opened through getContentId; with any
					// other value the route is opened.
					if (selected_index == 0) {
						getContentId(index);
					} else
						showOnRoutePlanner(index);
					dialog.dismiss();
				}
			});
		    
	        int width  = LayoutParams.FILL_PARENT;
	        int height = LayoutParams.WRAP_CONTENT;
	        dialog.getWindow().setLayout(width, height);
	        dialog.show();
		}
		
		@JavascriptInterface
		public void showOnRoutePlanner(int index) {
			Log.d("MyItemizedOverlay", "open on google maps");
            Intent googleMapIntent = new Intent(Intent.ACTION_VIEW);
            GpsCoordinates gpsc = points.get(index);
            googleMapIntent.setData(Uri.parse("http://maps.google.com/maps?daddr=" + gpsc.getGpsLat() + "," + gpsc.getGpsLng()));
            googleMapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApplicationContext.getAppContext().startActivity(googleMapIntent);
		}
		
		@JavascriptInterface
		public int getCoordinatesSize() {
			return points.size();
		}
		
		@JavascriptInterface
		public void getContentId(int index) {
			// The point's store (its contentId holds the store id); opens the manufacturer page of
			// that store's manufacturer.
			Store s = StoreDAO.getInstance(getApplicationContext()).selectById(points.get(index).getContentId());
			// When the store or its manufacturer is not found, nothing is opened.
			if (s != null)
			{
				Manufacturer m = ManufacturerDAO.getInstance(getApplicationContext()).selectById(s.getManufacturerId());
				if (m != null)
				{
					// The manufacturer id goes to openContent as the provider id.
					openContent(m.getId());
				}
			}
		}
		
		@JavascriptInterface
		public void getUrlAt(int index) {
			Content c = ContentDAO.getInstance(MyLeafletMapActivity.this).selectByPriKey(points.get(index).getContentId(), mLang);
			if (c != null)
			{
				// follow the next pages until a content of type 1, or the last page, is reached
				while (c.getType() != 1)
				{
					int newId = ContentDAO.getInstance(MyLeafletMapActivity.this).selectNextPageIdByContentId(c.getId(), mLang);
					if (newId != 0)
						c = ContentDAO.getInstance(MyLeafletMapActivity.this).selectByPriKey(newId, mLang);
					else
						break;
				}
				openContent(c.getId());
			}

		}
		
		@JavascriptInterface
		public void openContent(int providerId) {
			Intent intent = new Intent(ApplicationContext.getAppContext(), ApplicationContext.getContentViewActivityClass());
			intent.putExtra("ContentID", MyApplicationContext.getManufacturerPage(mLang));
			intent.putExtra("PageType", Enums.PageType.ptContent);
			intent.putExtra("ProviderId", providerId);
			startActivity(intent);
	    }
		
		@JavascriptInterface
		public String getTitleAt(int index) {
			return points.get(index).getTitle();
		}
		
		@JavascriptInterface
		public String getDescAt(int index) {
			return points.get(index).getNote();
		}

		@JavascriptInterface
		public String getIconUrl(int index) {
			int categoryId = points.get(index).getGpsCategoryId();

			String path = DEFAULT_MARKER_URL;
			try{
				int projectId = MyApplicationContext.getDefaultProject();

	            String attId = Integer.toString(iconMap.get(categoryId).second);
	  			path = ApplicationContext.getAppPath() + "/" + projectId + "/files/" + attId + ".png";	            
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
            return path;
		}
		
		@JavascriptInterface
		public int getIconWidth() {
			return  iconWidth;
		}
		
		@JavascriptInterface
		public int getIconHeight() {
			return iconHeight;
		}

		@JavascriptInterface
		public int getFontSize() {
			return fontSize;
		}
		
		@JavascriptInterface
		public String getShowString() {
			return ApplicationContext.getAppContext().getString(R.string.btn_show);
		}
		
		@JavascriptInterface
		public String getRouteString() {
			return ApplicationContext.getAppContext().getString(R.string.btn_routeplanner);
		}
		
		@JavascriptInterface
		public void openPage(int pageId) {
			Log.d(TAG, "openPage " + pageId);
			Intent intent = new Intent(MyLeafletMapActivity.this, MyContentViewActivity.class);
		    intent.putExtra("ContentID", MyApplicationContext.getManufacturerPage(mLang));
            intent.putExtra("PageType", Enums.PageType.ptContent);
            // pageId is a marker index; its point carries the store id.
            intent.putExtra("ProviderId", StoreDAO.getInstance(MyLeafletMapActivity.this).selectById(points.get(pageId).getContentId()).getManufacturerId());
			startActivity(intent);
		}
		
		@JavascriptInterface
		public void planRoute(int pageId) {
			Log.d(TAG, "planRoute " + pageId);
            Intent googleMapIntent = new Intent(Intent.ACTION_VIEW);
            GpsCoordinates gpsc = points.get(pageId);
            googleMapIntent.setData(Uri.parse("http://maps.google.com/maps?daddr=" + gpsc.getGpsLat() + "," + gpsc.getGpsLng()));
            googleMapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApplicationContext.getAppContext().startActivity(googleMapIntent);
		}
		
	} 

	/**
	 * Allows geolocation for every origin that asks; retain is false, so the grant is not
	 * remembered and the prompt comes back on the next request.
	 */
	public class GeoWebChromeClient extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			callback.invoke(origin, true, false);
		}

	}

	public class GeoWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The app's own pages stay in this WebView; any other link goes to a browser, so no
			// remote page gets the "Android" interface.
			if (url.startsWith("file:///android_asset/"))
				return false;
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}
		
		/**
		 * Both page callbacks do nothing here; myReload overrides onPageFinished to hide the
		 * spinner.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
		}
	}

     @Override
	          protected void onRestoreInstanceState(Bundle savedInstanceState) {
	                  super.onRestoreInstanceState(savedInstanceState);
	          }
	     
	     /**
	      * The dialog cannot be cancelled; the user must choose the Wi-Fi settings button or the
	      * cancel button.
	      */
	     public void showNoInternetDialog() {
	         AlertDialog.Builder alertDialog = new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.msg_internet_need).setPositiveButton(R.string.btn_settings_internet, new DialogInterface.OnClickListener() {

	             @Override
	             public void onClick(DialogInterface dialog, int which) {

	                 startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	                 dialog.dismiss();
	             }
	         }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

	             @Override
	             public void onClick(DialogInterface dialog, int which) {
	                 dialog.dismiss();

	             }
	         });
	         alertDialog.setCancelable(false);
	         alertDialog.create().show();
	     }  
	     
	     
	     /**
	      * Shows a titled dialog whose OK button rebuilds the map with myReload and then closes
	      * the dialog.
	      */
	     public void categoryHandler() {
	    	final Dialog dialog = new Dialog(MyLeafletMapActivity.this);
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog.setContentView(R.layout.dialog_listview);
	        
	        TextView titleLbl = (TextView) dialog.findViewById(R.id.title_lbl);
	        titleLbl.setText(getResources().getString(R.string.btn_category));
	        
	        ListView lv = (ListView) dialog.findViewById(R.id.list_view);
	        Button btn = (Button) dialog.findViewById(R.id.ok_btn);
	        btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myReload();
					dialog.dismiss();
				}
			});
	        
	        int width  = LayoutParams.FILL_PARENT;
	        int height = LayoutParams.WRAP_CONTENT;
	        dialog.getWindow().setLayout(width, height);
	        dialog.show();
	     }
}
