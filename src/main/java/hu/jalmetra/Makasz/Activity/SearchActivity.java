/*
 * Provides the manufacturer search screen: a keyword box, either a town box or a 10/20/30 km
 * distance choice around the device location, and a checkbox tree of manufacturer categories
 * loaded from the local database. ManufacturerCategoryAsync reads the categories off the UI
 * thread, and initCategoryList then builds rows whose checkbox listeners keep selectedCategories
 * in step with what is ticked. search() queries ManufacturerDAO and, in location mode, narrows the
 * ids by store distance once the location callback runs. It then starts MyContentViewActivity with
 * the ids, categories and ordering as extras. refreshData() downloads fresh supplier data through
 * SuppliersDownload, records the update time and reloads the categories. The search button stays
 * disabled while categories load, because search() reads allCategories, which that load fills.
 */
package hu.jalmetra.Makasz.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.MyCheckBox;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.dialog.EventsDownloadDialog;
import hu.jalmetra.Makasz.MakaszMyLocation;
import hu.jalmetra.Makasz.MyApplicationContext;
import hu.jalmetra.Makasz.R;
import hu.jalmetra.Makasz.SuppliersDownload;
import hu.jalmetra.Makasz.TypeFaceHandler;
import hu.jalmetra.Makasz.db.DAO.ManufacturerCategoryDAO;
import hu.jalmetra.Makasz.db.DAO.ManufacturerDAO;
import hu.jalmetra.Makasz.db.DAO.StoreDAO;
import hu.jalmetra.Makasz.dialog.MakaszNetCheckDialog2;
import hu.jalmetra.Makasz.dialog.MakaszNetCheckDialog3;
import hu.jalmetra.Makasz.dialog.SpinnerDialog;
import hu.jalmetra.Makasz.model.ManufacturerCategory;
import hu.jalmetra.Makasz.model.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchActivity extends NativePageBase {
    private static final String TAG = "VeryNewSearchPage";
    /**
     * Ids of the ticked categories, kept by the checkbox listeners; search() reads an empty list
     * as all categories, fills it with every id for that search and empties it again afterwards.
     */
    public ArrayList<Integer> selectedCategories = new ArrayList< >();
    String keresoszo = "";
    String telepules = "";
    Button btRefresh;
    RelativeLayout btnMap;
    SeekBar seekBarPoziciom;
    LinearLayout seekBarLayoutPoziciom;
    LinearLayout layoutTelepules;
    Typeface ubuntuLight;
    RelativeLayout btSearch;
    SeekBar seekBarTelepules;
    LinearLayout list;
    TextView tvLastUpdate;
    MyCheckBox cbSelectAll;
    MyCheckBox cbPoziciom;
    EditText etLatnivalo;
    EditText etTelepules;
    List<ManufacturerCategory> categories;
    /**
     * Manufacturer ids from the latest database query in search(); the distance filter in the
     * location branch reads them from its background task.
     */
    ArrayList<Integer> resultIds;
    TextView tvSelectAll;
    TextView tvTelepules;
    TextView tvPoziciom;
    TextView tvTavolsag2;
    /**
     * Every leaf, sub-category and group checkbox built by initCategoryList, so the select-all box
     * can reach them all; it is cleared and refilled on each category load.
     */
    List<MyCheckBox> categoryCheckBoxes = new ArrayList< >();
    Dialog placesDialog ;
    ImageButton ibTelepules;
    /**
     * Id of every category, parents and children alike, filled by ManufacturerCategoryAsync; it is
     * null until the first load finishes.
     */
    private List<Integer> allCategories;
    int categoryGroup;
    String hintSightseeing;
    /**
     * True while the distance-from-my-position box is ticked; it switches search() to the location
     * branch and hides the town field.
     */
    boolean poziciom;
    /**
     * Search radius in kilometres, one of 10, 20 or 30, set from the distance bar or its labels;
     * search() multiplies it by 1000 to compare it with metres.
     */
    int tavolsag_poziciom;


    /**
     * Builds the portrait-only layout and picks the keyword hint: the string resource by default,
     * replaced by a "hint" intent extra when one is given.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard closed on entry even though the screen opens with text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        LayoutInflater inflater = getLayoutInflater();
        setLayout(inflater.inflate(R.layout.activity_search, null));

        // Loaded before initUI, which applies this typeface to labels and rows.
        ubuntuLight = TypeFaceHandler.getUbuntuLight(this);

        hintSightseeing = getString(R.string.search_name_hint);


        Bundle extras = getIntent().getExtras();
        String hint = extras.getString("hint");
        if (hint != null) hintSightseeing = hint;


        // initUI must come first: the category task disables btSearch in onPreExecute and fills
        // list in onPostExecute, and initUI is what finds both views.
        initUI();

        new ManufacturerCategoryAsync().execute();
    }

    /**
     * Runs a search from the current fields and ticked categories and opens the results screen. An
     * empty keyword is allowed; a non-empty one needs at least three characters. In location mode
     * the result ids are cut down to manufacturers with a store in range; otherwise they are
     * passed on as queried. A category list filled here because nothing was ticked is emptied
     * again afterwards, so the next search starts from the same state.
     */
    protected void search() {


        telepules = etTelepules.getText().toString();
        keresoszo = etLatnivalo.getText().toString();

        // Example: "ab" shows the too-short message and returns before any query or intent, while
        // "" and "abc" both go on.
        if (!Toolkit.isNullOrEmpty(keresoszo)) {

            if (keresoszo.length() < 3) {
                showSearchWordTooShortDialog();
                return;
            }
        }

        // No category selected means searching in all of them
        if (selectedCategories.isEmpty())
            for (int id : allCategories) {
                selectedCategories.add(id);
            }

        final Intent intent = new Intent(this, MyContentViewActivity.class);
        intent.putExtra("ContentID", MyApplicationContext.getManufacturerListPage(lang));
        intent.putExtra("PageType", Enums.PageType.ptContent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("selected_category_ids", selectedCategories);

        // Equal sizes mean no category narrows the search, so the query without a category list is
        // used; for example, 12 categories with none ticked become 12 selected ids and take this
        // path, while 3 ticked ids take the filtered query.
        if (selectedCategories.size() == allCategories.size()) {
            resultIds = (ArrayList< Integer >) ManufacturerDAO.getInstance(this).select(keresoszo, telepules);
        } else
            resultIds = (ArrayList< Integer >) ManufacturerDAO.getInstance(this).select(selectedCategories, keresoszo, telepules);



        // Location mode ignores the town, since cbPoziciom empties that field, and filters by
        // distance instead.
        if (poziciom) {

            // Without the permission, search() stops here, undoing the automatic fill-in.
            // onRequestPermissionsResult runs it again from the start once the permission is
            // granted.
            if (!hasLocationPermission()) {
                if (allCategories.size() == selectedCategories.size()) selectedCategories.clear();
                requestLocationPermission();
                return;
            }

            // The runnable is handed to MakaszMyLocation and reads MakaszMyLocation.myLocation
            // when it runs, so it expects that field to hold the device position by then;
            // resultIds has already been set by the query above.
            new MakaszMyLocation(this, new Runnable() {
                @Override
                public void run() {
                    new AsyncTask< Void, Void, Void >() {
                        SpinnerDialog spinner = new SpinnerDialog(SearchActivity.this);
                        @Override
                        protected void onPreExecute() {
                            spinner.show();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            // These extras are added here and not earlier because only this branch
                            // sorts by position and sends distance-filtered ids.
                            intent.putExtra("selected_distance", tavolsag_poziciom);

                            intent.putExtra("content_ordering_id", MyContentViewActivity.ORDERING_TO_POSITION);

                            ArrayList< Integer > ids = new ArrayList< >();

                            // Keep manufacturers having a store within the selected distance (km)
                            for (Store s : StoreDAO.getInstance(getApplicationContext()).selectAllStoresByManufacturers(resultIds)) {

                                Location location = new Location("");
                                location.setLatitude(s.getLatitude());
                                location.setLongitude(s.getLongitude());
                                // distanceTo gives metres and the radius is in kilometres: with 20
                                // km the limit is 20000, so a store 15300 m away keeps its
                                // manufacturer and one at 21000 m does not. The manufacturer id is
                                // added once per store in range.
                                float d = location.distanceTo(MakaszMyLocation.myLocation);
                                if (d <= tavolsag_poziciom * 1000) {
                                    ids.add(s.getManufacturerId());
                                }
                            }
                            intent.putExtra("result_ids", ids);

                            startActivity(intent);


                            // In location mode the auto-filled category list is emptied only here,
                            // after startActivity, because the check at the end of search() skips
                            // location mode.
                            if (allCategories.size() == selectedCategories.size()) {
                                selectedCategories.clear();
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            spinner.dismiss();
                        }
                    }.execute();


                }
            });

        } else {
            // A plain search sends ordering id 0; the location branch sends ORDERING_TO_POSITION
            // instead.
            intent.putExtra("content_ordering_id", 0);
            intent.putExtra("result_ids", resultIds);
            startActivity(intent);
        }

        // Location mode is excluded because its clearing happens in the callback or in the
        // permission branch; clearing here would empty the list before the callback has started
        // the results screen with it.
        if (!poziciom && allCategories.size() == selectedCategories.size()) {


            selectedCategories.clear();

        }

    }


    private void showSearchWordTooShortDialog() {

        MyApplicationContext.showLittleMessage(this, getResources().getString(R.string.msg_too_short));

    }

    /**
     * Finds the views, applies the typeface, and wires the select-all box, the location box, the
     * distance bar, the search button and the refresh button.
     */
    private void initUI() {
        findViewById(R.id.btnMenu).setVisibility(View.INVISIBLE);
        etLatnivalo = (EditText) findViewById(R.id.etLatnivalo);
        etTelepules = (EditText) findViewById(R.id.et_telepules);
        btSearch = (RelativeLayout) findViewById(R.id.btnSearch);
        seekBarTelepules = (SeekBar) findViewById(R.id.seekBar);
        list = (LinearLayout) findViewById(R.id.list);
        seekBarLayoutPoziciom = (LinearLayout) findViewById(R.id.seekbar_layout_poziciom);
        layoutTelepules = (LinearLayout) findViewById(R.id.telepules_layout);
        tvLastUpdate = (TextView) findViewById(R.id.tv_last_update);

        tvLastUpdate.setTypeface(ubuntuLight);
        // A stored time of 0 or less leaves the label as laid out; a positive value, the
        // millisecond time saved by refreshData, is shown as yyyy-MM-dd HH:mm in the device
        // locale.
        if (Prefs.getLastSightUpdate(this) > 0) {
            tvLastUpdate.setText(getString(R.string.last_update) + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm",
                    Locale.getDefault()).format(new Date(Prefs.getLastSightUpdate(this))));
        }


        // poziciom is still false on first creation, so the distance bar starts hidden.
        if (poziciom) {
            seekBarLayoutPoziciom.setVisibility(View.VISIBLE);
        } else {
            seekBarLayoutPoziciom.setVisibility(View.GONE);
        }

        cbSelectAll = (MyCheckBox) findViewById(R.id.cbSelectAll);
        cbSelectAll.setDrawable(R.drawable.cb_checked, R.drawable.cb_unchecked);
        // Ticking sets every box in categoryCheckBoxes to checked, and ids are recorded only by
        // those boxes' own listeners. Unticking first swaps in an empty list, so all ids go at
        // once.
        cbSelectAll.setListener(new MyCheckBox.MyCheckBoxListener() {
            @Override
            public void onChecked(boolean isChecked) {
                if (!isChecked) selectedCategories = new ArrayList< >();
                for (MyCheckBox cb : categoryCheckBoxes) {
                    cb.setChecked(isChecked);
                }
            }
        });

        cbPoziciom = (MyCheckBox) findViewById(R.id.cbPoziciom);
        cbPoziciom.setDrawable(R.drawable.cb_checked, R.drawable.cb_unchecked);
        cbPoziciom.setListener(new MyCheckBox.MyCheckBoxListener() {
            @Override
            public void onChecked(boolean isChecked) {
                poziciom = isChecked;
                if (isChecked) {
                    // Location and town are exclusive: the town text is cleared, so in location
                    // mode search() passes an empty town to the query.
                    etTelepules.setText("");
                    seekBarLayoutPoziciom.setVisibility(View.VISIBLE);
                    layoutTelepules.setVisibility(View.GONE);
                } else {
                    seekBarLayoutPoziciom.setVisibility(View.GONE);
                    layoutTelepules.setVisibility(View.VISIBLE);
                }
            }
        });


        // Sets tavolsag_poziciom to its 10 km default before anything can read it.
        initSeekBarPoziciom();
        tvTelepules = (TextView) findViewById(R.id.tvTelepules);
        tvTelepules.setTypeface(ubuntuLight);
        tvPoziciom = (TextView) findViewById(R.id.tvPoziciom);
        tvTavolsag2 = (TextView) findViewById(R.id.tvTavolsag_2);
        tvTavolsag2.setTypeface(ubuntuLight);
        tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);


        etLatnivalo.setHint(hintSightseeing);

        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        btRefresh = (Button) findViewById(R.id.bt_refresh);
        btRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
    }


    /**
     * Downloads fresh supplier data, asking first depending on Conn.isOnline(). Each download path
     * opens an EventsDownloadDialog, sends it a message, a title and show through Conn, then runs
     * a SuppliersDownload. Its onFinish stores the current time, closes the dialog, updates the
     * last-update label and reloads the categories. The four copies of that path differ only in
     * the message of the state 0 retry, so a change to one belongs in all four.
     */
    private void refreshData() {

        // State 1 downloads at once. State 2 downloads at once only when
        // ApplicationContext.isUseMobileData() is set, and asks otherwise. State 0 offers the
        // Wi-Fi picker or a retry. Any other value does nothing.
        int onlineState = Conn.isOnline();

        if (onlineState == 1) {
            try {
                new EventsDownloadDialog(SearchActivity.this);
                Conn.sendMessage(ApplicationContext.getAppContext().getString(R.string.download_packs));
                Conn.sendTitle(getString(R.string.download));
                Conn.sendShow();

                SuppliersDownload sd = new SuppliersDownload(SearchActivity.this) {
                    @Override
                    public void onFinish() {
                        Prefs.saveLastSightUpdate(SearchActivity.this, System.currentTimeMillis());
                        Conn.sendClose();
                        tvLastUpdate.setText(getString(R.string.last_update) + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm",
                                Locale.getDefault()).format(new Date(Prefs.getLastSightUpdate(SearchActivity.this))));

                        // Reloading rebuilds the category rows, which also clears every tick and
                        // selectedCategories.
                        new ManufacturerCategoryAsync().execute();
                    }
                };
                sd.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (onlineState == 2) {

            if (ApplicationContext.isUseMobileData()) {

                try {
                    new EventsDownloadDialog(SearchActivity.this);
                    Conn.sendMessage(ApplicationContext.getAppContext().getString(R.string.download_packs));
                    Conn.sendTitle(getString(R.string.download));
                    Conn.sendShow();

                    SuppliersDownload sd = new SuppliersDownload(SearchActivity.this) {
                        @Override
                        public void onFinish() {
                            Prefs.saveLastSightUpdate(SearchActivity.this, System.currentTimeMillis());
                            Conn.sendClose();
                            tvLastUpdate.setText(getString(R.string.last_update) + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm",
                                    Locale.getDefault()).format(new Date(Prefs.getLastSightUpdate(SearchActivity.this))));

                            new ManufacturerCategoryAsync().execute();
                        }
                    };
                    sd.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {


                // Asks before downloading: onSettings opens the Wi-Fi picker, onExit only closes
                // the dialog, and onDownload runs the same download path.
                MakaszNetCheckDialog2 dialog = new MakaszNetCheckDialog2(this) {
                    @Override
                    public void onSettings() {
                        SearchActivity.this.startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
                    }

                    @Override
                    public void onExit() {
                        dismiss();
                    }

                    @Override
                    public void onDownload() {
                        try {
                            new EventsDownloadDialog(SearchActivity.this);
                            Conn.sendMessage(ApplicationContext.getAppContext().getString(R.string.download_packs));
                            Conn.sendTitle(getString(R.string.download));
                            Conn.sendShow();


                            SuppliersDownload sd = new SuppliersDownload(SearchActivity.this) {
                                @Override
                                public void onFinish() {
                                    Prefs.saveLastSightUpdate(SearchActivity.this, System.currentTimeMillis());
                                    Conn.sendClose();
                                    tvLastUpdate.setText(getString(R.string.last_update) + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm",
                                            Locale.getDefault()).format(new Date(Prefs.getLastSightUpdate(SearchActivity.this))));

                                    new ManufacturerCategoryAsync().execute();
                                }
                            };
                            sd.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                dialog.setDialogMessage(R.string.msg_mobile_data);
                dialog.show();


            }
        } else if (onlineState == 0) {
            // onAgain downloads without checking the connection again; onSettings opens the Wi-Fi
            // picker.
            MakaszNetCheckDialog3 dialog = new MakaszNetCheckDialog3(this) {
                @Override
                public void onSettings() {
                    SearchActivity.this.startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
                }

                @Override
                public void onAgain() {
                    try {
                        new EventsDownloadDialog(SearchActivity.this);
                        Conn.sendMessage(ApplicationContext.getAppContext().getString(R.string.msg_download_data));
                        Conn.sendTitle(getString(R.string.download));
                        Conn.sendShow();


                        SuppliersDownload sd = new SuppliersDownload(SearchActivity.this) {
                            @Override
                            public void onFinish() {
                                Prefs.saveLastSightUpdate(SearchActivity.this, System.currentTimeMillis());
                                Conn.sendClose();
                                tvLastUpdate.setText(getString(R.string.last_update) + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm",
                                        Locale.getDefault()).format(new Date(Prefs.getLastSightUpdate(SearchActivity.this))));

                                new ManufacturerCategoryAsync().execute();
                            }
                        };
                        sd.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            dialog.show();


        }


    }

    /**
     * Links the three-step distance bar to its 10, 20 and 30 km labels: the chosen label turns
     * blue_light and the others dialog_text, and tavolsag_poziciom follows either a finished drag
     * or a label tap.
     */
    private void initSeekBarPoziciom() {
        TextView tv10p = (TextView) findViewById(R.id.tv10p);
        final TextView tv20p = (TextView) findViewById(R.id.tv20p);
        final TextView tv30p = (TextView) findViewById(R.id.tv30p);

        final List< TextView > tvList = new ArrayList< >();
        tvList.add(tv10p);
        tvList.add(tv20p);
        tvList.add(tv30p);

        final SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar_2);
        // Progress values 0, 1 and 2 map to 10, 20 and 30 km, the same 10 * (index + 1) rule the
        // label taps use.
        seekBar.setMax(2);
        seekBar.setProgress(0);

        // setProgress(0) ran before the listener was attached, so the first label is highlighted
        // here by hand.
        tvList.get(0).setTextColor(getResources().getColor(R.color.blue_light));
        tavolsag_poziciom = 10;

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // A drag on the bar sets tavolsag_poziciom when it ends; a label tap sets it too.
                int seekValue = seekBar.getProgress();

                switch (seekValue) {
                    case 0:
                        tavolsag_poziciom = 10;
                        break;
                    case 1:
                        tavolsag_poziciom = 20;
                        break;
                    case 2:
                        tavolsag_poziciom = 30;
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress is 0 to 2, so it indexes tvList directly, and the loop bound of 3
                // matches its three labels.
                tvList.get(progress).setTextColor(getResources().getColor(R.color.blue_light));

                for (int i = 0; i < 3; i++) {
                    if (i != progress)
                        tvList.get(i).setTextColor(getResources().getColor(R.color.dialog_text));
                }

            }
        });

        for (int i = 0; i < tvList.size(); i++) {
            final int index = i;
            tvList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seekBar.setProgress(index);
                    // A label tap moves the bar in code and is not a touch, so onStopTrackingTouch
                    // does not run and the distance is set here: index 2 gives 10 * 3 = 30 km.
                    tavolsag_poziciom = 10 * (index + 1);
                }
            });
        }

    }


    /**
     * Loads categories from ManufacturerCategoryDAO in the background, keeps every id in
     * allCategories, hangs each child under its parent and leaves only top-level entries in
     * categories for initCategoryList. It runs on creation and after each data refresh.
     */
    public class ManufacturerCategoryAsync extends AsyncTask< Void, Void, Void > {
        LinearLayout layout;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layout = (LinearLayout) findViewById(R.id.ll_category_list);
            layout.setVisibility(View.GONE);
            // Disabled so that search() cannot run while allCategories is missing or being
            // replaced; onPostExecute enables it again.
            btSearch.setEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            categories = ManufacturerCategoryDAO.getInstance(SearchActivity.this).selectAll();

            allCategories = new ArrayList< >();

            for (ManufacturerCategory mc : categories) {
                allCategories.add(mc.getId());
            }

            // Compares every pair, so n categories take n² checks; a category whose parentId
            // equals another's id is added to that category's sub-categories.
            for (ManufacturerCategory mcParent : categories) {
                for (ManufacturerCategory mcChild : categories) {
                    if (mcChild.getParentId() == mcParent.getId()) {
                        mcParent.addSubCategory(mcChild);
                    }
                }
            }

            // Only top-level categories are listed; children are shown under their parent
            List< ManufacturerCategory > topLevelCategories = new ArrayList< >();

            for (ManufacturerCategory c : categories) {
                if (c.getParentId() == 0)
                    topLevelCategories.add(c);
            }

            // From here categories holds only top-level entries, with their children reachable
            // through getSubCategories, while allCategories keeps the full id set.
            categories = topLevelCategories;

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // onPostExecute runs on the UI thread, so the rows are built here and not in
            // doInBackground.
            initCategoryList();

            layout.setVisibility(View.VISIBLE);
            btSearch.setEnabled(true);
        }
    }


    /**
     * Builds one row per top-level category: a plain checkbox row for a category without children,
     * or a collapsible group row whose box ticks all its children. Only leaf and sub-category ids
     * go into selectedCategories; a group box records its children's ids, never its own.
     */
    private void initCategoryList() {
        LayoutInflater inflater = getLayoutInflater();
        // The old rows, their boxes and the ids they selected go; the new rows start unchecked.
        list.removeAllViews();
        categoryCheckBoxes.clear();
        selectedCategories.clear();

        for (int i = 0; i < categories.size(); i++) {

            final ManufacturerCategory category = categories.get(i);

            if (category.getSubCategories().isEmpty()) {

                LinearLayout item = (LinearLayout) inflater.inflate(R.layout.row_category, null);
                final MyCheckBox cb = (MyCheckBox) item.findViewById(R.id.checkBox);
                TextView tv = (TextView) item.findViewById(R.id.textView);
                cb.setListener(new MyCheckBox.MyCheckBoxListener() {
                    @Override
                    public void onChecked(boolean isChecked) {

                        if (isChecked) {
                            selectedCategories.add(category.getId());
                        } else {
                            // The Integer cast picks remove(Object). Without it remove(int) would
                            // drop the element at that position, so id 7 would remove the eighth
                            // entry.
                            selectedCategories.remove((Integer) category.getId());
                            // Unticks select-all with its listener detached, because that
                            // listener, called with false, would empty selectedCategories and
                            // untick every box.
                            MyCheckBox. MyCheckBoxListener l = cbSelectAll.getListener();
                            cbSelectAll.setListener(null);
                            cbSelectAll.setChecked(false);
                            cbSelectAll.setListener(l);
                        }


                    }
                });

                cb.setDrawable(R.drawable.cb_checked, R.drawable.cb_unchecked);
                tv.setText(category.getName());
                tv.setTypeface(ubuntuLight);

                categoryCheckBoxes.add(cb);
                list.addView(item);

            } else {

                LinearLayout item = (LinearLayout) inflater.inflate(R.layout.row_category_group, null);
                final MyCheckBox cb = (MyCheckBox) item.findViewById(R.id.checkBox);
                ImageView iv = ((ImageView) item.findViewById(R.id.iv_arrow));

                final LinearLayout llSubItems = ((LinearLayout) item.findViewById(R.id.ll_sub_categories));

                // Tapping the group row toggles the sub-category list and flips the arrow between
                // up and down.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean show = llSubItems.getVisibility() != View.VISIBLE;

                        llSubItems.setVisibility(show ? View.VISIBLE : View.GONE);

                        iv.setImageResource(show ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                    }
                });

                for (final ManufacturerCategory subMc : category.getSubCategories()) {
                    LinearLayout subItem = (LinearLayout) inflater.inflate(R.layout.row_category, null);
                    final MyCheckBox subCb = (MyCheckBox) subItem.findViewById(R.id.checkBox);
                    TextView subTv = (TextView) subItem.findViewById(R.id.textView);


                    subCb.setListener(new MyCheckBox.MyCheckBoxListener() {
                        @Override
                        public void onChecked(boolean isChecked) {

                            // Uncheck the group box without triggering its listener
                            if (!isChecked) {
                                // Detaching matters because the group listener called with false
                                // would untick every sibling and remove their ids.
                                MyCheckBox. MyCheckBoxListener l = cb.getListener();
                                cb.setListener(null);
                                cb.setChecked(false);
                                cb.setListener(l);
                            }


                            if (isChecked) {
                                // The guard stops a duplicate id when both the group box and this
                                // box record the same id.
                                if (!selectedCategories.contains(subMc.getId()))
                                    selectedCategories.add(subMc.getId());
                            } else {
                                selectedCategories.remove((Integer) subMc.getId());

                                MyCheckBox. MyCheckBoxListener l = cbSelectAll.getListener();
                                cbSelectAll.setListener(null);
                                cbSelectAll.setChecked(false);
                                cbSelectAll.setListener(l);
                            }
                        }
                    });

                    // The last sub-row hides its divider line; the check compares this entry by
                    // equals with the final element of the list.
                    if (subMc.equals(category.getSubCategories().get(category.getSubCategories().size() - 1)))
                        subItem.findViewById(R.id.v_line).setVisibility(View.GONE);

                    subCb.setDrawable(R.drawable.cb_checked, R.drawable.cb_unchecked);
                    subTv.setText(subMc.getName());
                    subTv.setTypeface(ubuntuLight);

                    categoryCheckBoxes.add(subCb);
                    llSubItems.addView(subItem);
                }
                // Ticks or unticks every sub-box in llSubItems and also adds or removes the child
                // ids itself, with contains checks, so that this loop and the sub-box listeners do
                // not store an id twice.
                cb.setListener(new MyCheckBox.MyCheckBoxListener() {
                    @Override
                    public void onChecked(boolean isChecked) {
                        for (int i = 0; i < llSubItems.getChildCount(); i++) {
                            ((MyCheckBox) llSubItems.getChildAt(i).findViewById(R.id.checkBox)).setChecked(isChecked);
                        }

                        for (ManufacturerCategory mc : category.getSubCategories()) {

                            if (isChecked) {
                                if (!selectedCategories.contains(mc.getId()))
                                    selectedCategories.add(mc.getId());
                            } else {
                                selectedCategories.remove((Integer) mc.getId());

                                MyCheckBox. MyCheckBoxListener l = cbSelectAll.getListener();
                                cbSelectAll.setListener(null);
                                cbSelectAll.setChecked(false);
                                cbSelectAll.setListener(l);
                            }
                        }
                    }
                });

                cb.setDrawable(R.drawable.cb_checked, R.drawable.cb_unchecked);
                ((TextView) item.findViewById(R.id.textView)).setText(category.getName());
                ((TextView) item.findViewById(R.id.textView)).setTypeface(ubuntuLight);

                categoryCheckBoxes.add(cb);
                list.addView(item);
            }

        }
    }


    /**
     * Checks only ACCESS_FINE_LOCATION, the one permission location search asks for.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        // The request code must match the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MyContentViewActivity.REQUEST_PERMISSION_LOCATION);
    }


    /**
     * Reruns search() only when the location request is granted; a denial, or an empty
     * grantResults from an interrupted request, leaves the screen as it is.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MyContentViewActivity.REQUEST_PERMISSION_LOCATION) {
            if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                search();
            }
        }
    }

    /**
     * Leaves the search screen by finishing this activity.
     */
    @Override
    public void backToFirstPage() {
        finish();
    }
}
