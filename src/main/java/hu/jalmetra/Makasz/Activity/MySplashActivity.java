/*
 * Acts as the app's launch screen: it forces the Hungarian locale, holds a partial wake lock and
 * the screen on, initializes the shared application context, copies assets and refreshes the push
 * token, then picks a startup path. A first run, or an installed default project built for an
 * older framework, goes through firstRun and a full content download. Later runs go through
 * notFirstRun, which asks the server for project updates and the newest framework version
 * available. Depending on the connection state, the answers and the user's dialog choices, it ends
 * in content updates, the discount download or a direct start of MyContentViewActivity. A cycling
 * progress text driven by a Timer runs until stopProgress is called on each exit path, and status
 * messages arrive through a broadcast receiver registered only while the activity is in the
 * foreground.
 */
package hu.jalmetra.Makasz.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.AsyncTasks.ContentUpdateDownload2;
import hu.jalmetra.EContentViewer.Exceptions;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.Util.DownloadReceiver;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Bean.Project;
import hu.jalmetra.EContentViewer.db.Bean.ProjectUpdateData;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.ProjectDAO;
import hu.jalmetra.Makasz.dialog.Makasz_BaseDialog;
import hu.jalmetra.EContentViewer.dialog.EventsDownloadDialog;
import hu.jalmetra.Makasz.MakaszFirstRunDownload;
import hu.jalmetra.Makasz.MyApplicationContext;
import hu.jalmetra.Makasz.MyConn;
import hu.jalmetra.Makasz.MyPreferences;
import hu.jalmetra.Makasz.R;
import hu.jalmetra.Makasz.SuppliersDownload;
import hu.jalmetra.Makasz.dialog.HCContentUpdateDialog;
import hu.jalmetra.Makasz.dialog.MakaszNetCheckDialog1;
import hu.jalmetra.Makasz.dialog.MakaszNetCheckDialog2;
import hu.jalmetra.Makasz.dialog.MyDownloadDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MySplashActivity extends Activity{
    /**
     * Language code used both to force the UI locale in onCreate and as the language key when the
     * default project is looked up.
     */
    public static final String APPLANG = "hu";
    private final String SENDER_ID = "YOUR_FCM_SENDER_ID";
    /**
     * Only dismissed in onPause if it is showing; nothing shown here assigns it.
     */
    ProgressDialog loadingDialog;
    private String regid = null;
    /**
     * Acquired in onCreate and released in onDestroy, so the CPU stays awake for the whole splash
     * lifetime, including long downloads.
     */
    PowerManager.WakeLock mWakeLock;
    private TextView tvProgressStatus, tvProgress;
    private static final String TAG = "SplashActivity";
    /**
     * Registered in onResume and unregistered in onPause for the "receiver" action, together with
     * progressReceiver.
     */
    DownloadReceiver receiver = new DownloadReceiver();
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Request code passed by requestPermission and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSION_REQUEST_WRITE_EXTERNAL = 123;
    /**
     * Loaded from the "progress" string array each time showProgress starts, then cycled through
     * once per second.
     */
    private String[] progressTexts;
    /**
     * Created by showProgress and cancelled by stopProgress; every path that leaves for the
     * content view calls stopProgress first so no tick touches the UI after the activity finishes.
     */
    private Timer progressTimer;
    /**
     * Copies the "message" extra of each received broadcast into the status text view; broadcasts
     * without that extra are ignored.
     */
    BroadcastReceiver progressReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "SplashActivity onCreate");
        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        // Forces the "hu" locale on the default Locale and on the base context's resources, so
        // later getString calls resolve the Hungarian strings whatever the device language is.
        Locale locale = new Locale(APPLANG);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        // Keeps the display on while the splash is in front; the wake lock below keeps the CPU
        // running even if the screen does turn off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        // acquire() is called with no timeout, so the lock is held until onDestroy releases it.
        mWakeLock.acquire();
        tvProgressStatus = findViewById(R.id.tv_progress_status);
        tvProgress = findViewById(R.id.tv_progress);
        // The receiver object is created here but only starts receiving once onResume registers
        // it.
        progressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra("message");
                if (message != null) {
                    tvProgressStatus.setText(message);
                }
            }
        };

        // The static reference is set before initialize(), so the application context can reach
        // this activity while it initializes.
        ApplicationContext.splashActivity = this;
        try {
            ApplicationContext.initialize();
            ApplicationContext.getInstance().setActiveActivity(this);
        } catch (final Exception exception) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setMessage(String.format("%s\r\n%s",
                    getString(R.string.err_unknown),
                    exception.getLocalizedMessage()));
            adb.setNeutralButton(R.string.btn_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            adb.create().show();
        }
        // Runs asynchronously; the token check and any push subscription finish in the background
        // and do not hold up the startup decision below.
        registerToFCMIfNeeded();

        // Assets are copied into the app path before the project database is read just below.
        Toolkit.copyAssets(MySplashActivity.this, ApplicationContext.getAppPath());
        boolean isFirstRun = ApplicationContext.isFirstRun();
        final ProjectDAO projectDAO = ProjectDAO.getInstance(this);
        // The default project is looked up by its id and by APPLANG; a null result leaves
        // isFirstRun as the stored flag.
        final Project defaultProject = projectDAO.selectByPriKey(ApplicationContext.getDefaultProject(), APPLANG);
        // an installed project built for an older framework needs the full download again
        if (defaultProject != null && defaultProject.getFramework() < Integer.parseInt(ApplicationContext.getFWVersion()))
            isFirstRun = true;
        // For example, a stored project with framework 3 and an app framework version of "4" gives
        // 3 < 4, so the full first-run download is forced even though the flag was false.
        if (isFirstRun)
            firstRun();
        else
            notFirstRun();
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is currently granted to this activity.
     */
    private boolean hasPermission (){
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives asynchronously in onRequestPermissionsResult under
     * MY_PERMISSION_REQUEST_WRITE_EXTERNAL.
     */
    private void requestPermission(){
        ActivityCompat.requestPermissions
                (this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},MY_PERMISSION_REQUEST_WRITE_EXTERNAL);
    }

    /**
     * Opens the app's store listing with a generic ACTION_VIEW intent; the handling app is chosen
     * by the system.
     */
    private void openMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=hu.jalmetra.Makasz"));
        startActivity(intent);
    }

    /**
     * Branches on the state from Conn.isOnline: 1 starts the download at once, 2 asks the user
     * first and shows the download size, and 0 offers only network settings or exit.
     */
    private void firstRun() {
        int onlineState = Conn.isOnline();
        if (onlineState == 1) {
            firstRunDownload();
        } else if (onlineState == 2) {
            // In state 2 the user chooses between opening Wi-Fi settings, exiting the process with
            // System.exit, or downloading anyway over this connection.
            final MakaszNetCheckDialog2 netCheckDialog2 = new MakaszNetCheckDialog2(this) {
                @Override
                public void onSettings() {
                    Intent intent = new Intent();
                    intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                    startActivity(intent);
                }

                @Override
                public void onExit() {
                    MySplashActivity.this.finish();
                    System.exit(0);
                }

                @Override
                public void onDownload() {
                    firstRunDownload();
                }
            };
            // The size query runs off the UI thread, and its result is posted back with
            // runOnUiThread, so the dialog is shown first and its size is filled in later.
            Thread sizeGetterThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The raw size is divided by 1024 twice and then truncated to an int; for
                    // example 5,767,168 becomes 5.5 and is shown as 5.
                    final float sizef = Conn.getApplicationSize() / 1024.0f / 1024.0f;
                    MySplashActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            netCheckDialog2.setSize((int) sizef);
                        }
                    });

                }
            });
            sizeGetterThread.start();
            // If show() throws, for example because the window can no longer be attached, the
            // exception is swallowed and no dialog appears.
            try {
                netCheckDialog2.show();
            } catch (Exception e) {

            }
        } else if (onlineState == 0) {
            // With state 0 no download choice is offered; the user can only open Wi-Fi settings or
            // exit.
            MakaszNetCheckDialog1 dialog1 = new MakaszNetCheckDialog1(this) {
                @Override
                public void onSettings() {
                    Intent intent = new Intent();
                    intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                    startActivity(intent);
                }

                @Override
                public void onExit() {
                    MySplashActivity.this.finish();
                    System.exit(0);
                }
            };
            try {
                dialog1.show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Checks for updates when a connection exists; states 1 and 2 follow the same decision logic,
     * except that state 1 passes true as contentUpdate's onWifi flag and state 2 passes false,
     * while state 0 skips the check and opens the content view straight away.
     */
    private void notFirstRun() {
        int onlineState = Conn.isOnline();
        if (onlineState == 1) {
            // Fetches the grouped project ids and their update data in the background; projids
            // collects only the ids the server marks as updateable.
            final AsyncTask<Void, Void, Void> checkProjectAT = new AsyncTask<Void, Void, Void>() {

                ArrayList<Integer> projids = new ArrayList<>();
                ArrayList<ProjectUpdateData> projects;

                @Override
                protected Void doInBackground(Void... p) {
                    // An ApplicationException is swallowed, leaving projects null or only partly
                    // processed, and onPostExecute then treats this as "nothing to update".
                    try {
                        ArrayList<Integer> projectIdList = ProjectDAO.getInstance(MySplashActivity.this).getProjectIdsGrouped();
                        projects = Conn.checkProjectsUpdate(projectIdList);
                        for (ProjectUpdateData updateableProject : projects)
                            if (updateableProject.isUpdateable())
                                projids.add(updateableProject.getId());
                    } catch (Exceptions.ApplicationException e) {

                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void p) {
                    // With no updateable project, only the first entry's market framework decides
                    // whether the store prompt appears; otherwise the auto-update preference
                    // chooses between refreshing discounts and opening the content view directly.
                    if (projids.isEmpty()){
                        if (projects != null && !projects.isEmpty()){
                            // The framework version string is parsed as an int on every check, so
                            // a non-numeric value would throw NumberFormatException on the UI
                            // thread.
                            if (projects.get(0).getMaxFrameworkOnMarket() > Integer.parseInt(MyApplicationContext.getFWVersion())) {
                                String title = getString(R.string.new_app_on_market_title);
                                String btn1Text = getString(R.string.refresh);
                                String btn2Text = getString(R.string.cancel);
                                // The positive button opens the store listing; the negative button
                                // carries on as if no new version existed.
                                Makasz_BaseDialog dialog = new Makasz_BaseDialog(MySplashActivity.this, title, btn1Text, btn2Text) {

                                    @Override
                                    public void onSend() {
                                        openMarket();
                                    }

                                    @Override
                                    public void onNegativeButtonClicked() {
                                        if (MyPreferences.isAutoUpdate(MySplashActivity.this)) {
                                            refreshDiscountsAndStart();
                                        } else {
                                            stopProgress();
                                            finish();
                                            Intent intent = new Intent(MySplashActivity.this, MyContentViewActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                };
                                dialog.setPositiveButtonColor(getResources().getColor(R.color.header_blue));
                                dialog.setNegativeButtonColor(getResources().getColor(R.color.red));
                                dialog.setHeaderColor(getResources().getColor(R.color.header_blue));
                                dialog.setQuestion(getString(R.string.new_app_on_market_msg));
                                dialog.show();
                            } else if (MyPreferences.isAutoUpdate(MySplashActivity.this)) {
                                refreshDiscountsAndStart();
                            } else {
                                stopProgress();
                                finish();
                                Intent intent = new Intent(MySplashActivity.this, MyContentViewActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            // A null or empty update list, which is also the result when the
                            // background check failed, goes straight to the content view.
                            stopProgress();
                            finish();
                            Intent intent = new Intent(MySplashActivity.this, MyContentViewActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        // projids is non-empty only if the loop ran over a non-null projects list,
                        // so get(0) here has at least one element to read.
                        if (projects.get(0).getMaxFrameworkOnMarket() > Integer.parseInt(MyApplicationContext.getFWVersion())) {
                            String title = getString(R.string.new_app_on_market_title);
                            String btn1Text = getString(R.string.refresh);
                            String btn2Text = getString(R.string.cancel);
                            Makasz_BaseDialog dialog = new Makasz_BaseDialog(MySplashActivity.this, title, btn1Text, btn2Text) {

                                @Override
                                public void onSend() {
                                    openMarket();
                                }

                                @Override
                                public void onNegativeButtonClicked() {
                                    if (MyPreferences.isAutoUpdate(MySplashActivity.this)) {
                                        refreshDiscountsAndStart();
                                    } else {
                                        stopProgress();
                                        finish();
                                        Intent intent = new Intent(MySplashActivity.this, MyContentViewActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            };
                            dialog.setPositiveButtonColor(getResources().getColor(R.color.header_blue));
                            dialog.setNegativeButtonColor(getResources().getColor(R.color.red));
                            dialog.setHeaderColor(getResources().getColor(R.color.header_blue));
                            dialog.setQuestion(getString(R.string.new_app_on_market_msg));
                            dialog.show();
                        } else {
                            // State 1 passes true as onWifi, so the update dialog starts the
                            // download without checking the mobile-data setting.
                            contentUpdate(projects, true);
                        }
                    }
                }

                @Override
                protected void onPreExecute() {
                }
            };
            checkProjectAT.execute();
        }
        else if (onlineState == 2){
            // Same check as in state 1; the only difference is the false onWifi flag passed to
            // contentUpdate further down.
            final AsyncTask<Void, Void, Void> checkProjectAT = new AsyncTask<Void, Void, Void>() {

                ArrayList<Integer> projids = new ArrayList<>();
                ArrayList<ProjectUpdateData> projects;

                @Override
                protected Void doInBackground(Void... p) {
                    try {
                        ArrayList<Integer> projectIdList = ProjectDAO.getInstance(MySplashActivity.this).getProjectIdsGrouped();
                        projects = Conn.checkProjectsUpdate(projectIdList);
                        for (ProjectUpdateData updateableProject : projects)
                            if (updateableProject.isUpdateable())
                                projids.add(updateableProject.getId());
                    } catch (Exceptions.ApplicationException e) {

                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void p) {
                    if (projids.isEmpty()){
                        if (projects != null && !projects.isEmpty()){
                            if (projects.get(0).getMaxFrameworkOnMarket() > Integer.parseInt(MyApplicationContext.getFWVersion())) {
                                String title = getString(R.string.new_app_on_market_title);
                                String btn1Text = getString(R.string.refresh);
                                String btn2Text = getString(R.string.cancel);
                                Makasz_BaseDialog dialog = new Makasz_BaseDialog(MySplashActivity.this, title, btn1Text, btn2Text) {

                                    @Override
                                    public void onSend() {
                                        openMarket();
                                    }

                                    @Override
                                    public void onNegativeButtonClicked() {
                                        if (MyPreferences.isAutoUpdate(MySplashActivity.this)) {
                                            refreshDiscountsAndStart();
                                        } else {
                                            stopProgress();
                                            finish();
                                            Intent intent = new Intent(MySplashActivity.this, MyContentViewActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                };
                                dialog.setPositiveButtonColor(getResources().getColor(R.color.header_blue));
                                dialog.setNegativeButtonColor(getResources().getColor(R.color.red));
                                dialog.setHeaderColor(getResources().getColor(R.color.header_blue));
                                dialog.setQuestion(getString(R.string.new_app_on_market_msg));
                                dialog.show();
                            } else if (MyPreferences.isAutoUpdate(MySplashActivity.this)) {
                                refreshDiscountsAndStart();
                            } else {
                                stopProgress();
                                finish();
                                Intent intent = new Intent(MySplashActivity.this, MyContentViewActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            stopProgress();
                            finish();
                            Intent intent = new Intent(MySplashActivity.this, MyContentViewActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        if (projects.get(0).getMaxFrameworkOnMarket() > Integer.parseInt(MyApplicationContext.getFWVersion())) {
                            String title = getString(R.string.new_app_on_market_title);
                            String btn1Text = getString(R.string.refresh);
                            String btn2Text = getString(R.string.cancel);
                            Makasz_BaseDialog dialog = new Makasz_BaseDialog(MySplashActivity.this, title, btn1Text, btn2Text) {

                                @Override
                                public void onSend() {
                                    openMarket();
                                }

                                @Override
                                public void onNegativeButtonClicked() {
                                    if (MyPreferences.isAutoUpdate(MySplashActivity.this)) {
                                        refreshDiscountsAndStart();
                                    } else {
                                        stopProgress();
                                        finish();
                                        Intent intent = new Intent(MySplashActivity.this, MyContentViewActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            };
                            dialog.setPositiveButtonColor(getResources().getColor(R.color.header_blue));
                            dialog.setNegativeButtonColor(getResources().getColor(R.color.red));
                            dialog.setHeaderColor(getResources().getColor(R.color.header_blue));
                            dialog.setQuestion(getString(R.string.new_app_on_market_msg));
                            dialog.show();
                        } else {
                            // With false, contentUpdate checks the mobile-data setting before
                            // downloading and asks the user again if it is off.
                            contentUpdate(projects, false);
                        }
                    }
                }

                @Override
                protected void onPreExecute() {
                }
            };
            checkProjectAT.execute();
        }
        else if (onlineState == 0){
            // Offline start: the discount tables are made sure to exist before the content view
            // opens, because no download will run to create them.
            createNewTablesIfNeeded();
            stopProgress();
            finish();
            startActivity(new Intent(MySplashActivity.this, MyContentViewActivity.class));
        }
    }

    /**
     * Runs the suppliers and discount download and opens the content view only from its onFinish
     * callback, after stopping the progress text and saving the current time as the last update.
     */
    private void refreshDiscountsAndStart() {
        createNewTablesIfNeeded();
        // The dialog is constructed before the download starts and is never referenced again in
        // this method.
        EventsDownloadDialog eventsDownloadDialog = new EventsDownloadDialog(this, new MyDownloadDialog(this));
        // The message and title are sent before the task starts, so the progress views show them
        // while the download runs.
        Conn.sendMessage(ApplicationContext.getAppContext().getString(R.string.msg_download_discounts));
        Conn.sendTitle(getString(R.string.download));
        SuppliersDownload suppliersDownload = new SuppliersDownload(this){
            @Override
            public void onFinish() {
                stopProgress();
                Prefs.saveLastSightUpdate(MySplashActivity.this, System.currentTimeMillis());
                MySplashActivity.this.finish();
                Intent intent = new Intent(MySplashActivity.this, MyContentViewActivity.class);
                MySplashActivity.this.startActivity(intent);
            }
        };
        suppliersDownload.execute();
    }

    /**
     * Shows an update dialog that is sized and labelled from the first entry of projects; choosing
     * to update runs ContentUpdateDownload2 and, once it finishes, refreshDiscountsAndStart, while
     * choosing later opens the content view without updating.
     */
    private void contentUpdate(final ArrayList<ProjectUpdateData> projects, boolean onWifi) {
        if (onWifi) {
            HCContentUpdateDialog hcContentUpdateDialog = new HCContentUpdateDialog(this) {
                @Override
                public void onUpdate() {
                    ContentUpdateDownload2 contentUpdateDownload = new ContentUpdateDownload2(MySplashActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            refreshDiscountsAndStart();
                        }
                    });
                    contentUpdateDownload.execute();
                }

                @Override
                public void onLater() {
                    stopProgress();
                    MySplashActivity.this.finish();
                    Intent intent = new Intent(MySplashActivity.this, MyContentViewActivity.class);
                    MySplashActivity.this.startActivity(intent);
                }
            };
            // Size and message are filled in only when the list has at least one entry; getSize()
            // divided by 1024 gives for example 2048 → 2.0.
            if (projects != null && !projects.isEmpty()) {
                hcContentUpdateDialog.setSize((float) projects.get(0).getSize() / 1024);
                // The update message is picked from a map by the current content language; a
                // language missing from the map gives whatever that map's get returns for an
                // absent key.
                hcContentUpdateDialog.setUpdateMessage(projects.get(0).getUpdateMessages().get(ApplicationContext.getContentLang()));
            }
            try {
                hcContentUpdateDialog.show();
            } catch (Exception e) {

            }
        } else {
            HCContentUpdateDialog hcContentUpdateDialog = new HCContentUpdateDialog(this) {
                @Override
                public void onUpdate() {
                    // With the mobile-data setting on, the download starts directly; otherwise a
                    // second confirmation dialog asks before using the current connection.
                    if (ApplicationContext.isUseMobileData()) {
                        ContentUpdateDownload2 contentUpdateDownload = new ContentUpdateDownload2(MySplashActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                refreshDiscountsAndStart();
                            }
                        });
                        contentUpdateDownload.execute();
                    } else {
                        // Shares its three-choice layout with the first-run dialog: download
                        // anyway, exit the process, or open Wi-Fi settings.
                        MakaszNetCheckDialog2 dialog = new MakaszNetCheckDialog2(MySplashActivity.this) {
                            @Override
                            public void onDownload() {
                                ContentUpdateDownload2 contentUpdateDownload = new ContentUpdateDownload2(MySplashActivity.this, new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshDiscountsAndStart();
                                    }
                                });
                                contentUpdateDownload.execute();
                            }

                            @Override
                            public void onExit() {
                                MySplashActivity.this.finish();
                                System.exit(0);
                            }

                            @Override
                            public void onSettings() {
                                Intent intent = new Intent();
                                intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                                startActivity(intent);
                            }
                        };
                        // Divided by 1024 once and truncated, for example 5,000 becomes 4.88 and
                        // is shown as 4; this reads projects.get(0) without the emptiness check
                        // used for the outer dialog.
                        float sizef = projects.get(0).getSize() / 1024.0f;
                        dialog.setSize((int) sizef);
                        try {
                            dialog.show();
                        } catch (Exception e){
                        }
                    }
                }

                @Override
                public void onLater() {
                    stopProgress();
                    MySplashActivity.this.finish();
                    Intent intent = new Intent(MySplashActivity.this, MyContentViewActivity.class);
                    MySplashActivity.this.startActivity(intent);
                }
            };
            if (projects != null && !projects.isEmpty()) {
                hcContentUpdateDialog.setSize((float) projects.get(0).getSize() / 1024);
                hcContentUpdateDialog.setUpdateMessage(projects.get(0).getUpdateMessages().get(ApplicationContext.getContentLang()));
            }
            try {
                hcContentUpdateDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Whenever the activity comes back from being stopped, a new splash instance is started and
     * this one finishes, so the whole onCreate startup decision runs again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        startActivity(new Intent(getApplicationContext(), MySplashActivity.class));
        finish();
    }

    /**
     * Calls the restart logic directly, so the same relaunch-and-finish happens without a real
     * stop and restart.
     */
    public void refresh() {
        onRestart();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Releases the lock acquired in onCreate; each created instance acquires exactly one lock,
     * which this call balances.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        // Both receivers are registered on the application context for the same "receiver" action
        // and are not exported, so only broadcasts from inside the app reach them.
        ContextCompat.registerReceiver(getApplicationContext(), receiver, new IntentFilter("receiver"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getApplicationContext(), progressReceiver, new IntentFilter("receiver"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors the true set in onResume, so the static flag is true only while a splash
        // instance is in the foreground.
        isVisible = false;
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();

        // the receivers were registered on the application context
        if (receiver != null) {
            try {
                getApplicationContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }

        if (progressReceiver != null) {
            try {
                getApplicationContext().unregisterReceiver(progressReceiver);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
    }

    /**
     * Static, so it is shared by every instance of this activity and readable by other classes
     * without a reference to one.
     */
    public static boolean isVisible = false;

    /**
     * Starts the cycling progress text, then runs the first-run download; only when its finished
     * listener fires do the discount tables and supplier download follow, and the content view
     * opens after that download's onFinish.
     */
    private void firstRunDownload() {
            showProgress();
            MakaszFirstRunDownload d = new MakaszFirstRunDownload(this);
            // The listener has to be set before execute(), or the completion callback could be
            // missed.
            d.setDownloadFinishedListener(new MakaszFirstRunDownload.DownloadFinishedListener() {
                @Override
                public void onDownloadFinished() {
                    createNewTablesIfNeeded();
                    EventsDownloadDialog eventsDownloadDialog = new EventsDownloadDialog(MySplashActivity.this, new MyDownloadDialog(MySplashActivity.this));
                    Conn.sendTitle(getString(R.string.download));
                    Conn.sendMessage(ApplicationContext.getAppContext().getString(R.string.msg_download_discounts));
                    SuppliersDownload suppliersDownload = new SuppliersDownload(MySplashActivity.this) {
                        @Override
                        public void onFinish() {
                            stopProgress();
                            Prefs.saveLastSightUpdate(MySplashActivity.this, System.currentTimeMillis());
                            MySplashActivity.this.finish();
                            Intent i = new Intent(MySplashActivity.this, MyContentViewActivity.class);
                            MySplashActivity.this.startActivity(i);
                        }
                    };
                    suppliersDownload.execute();
                }
            });
            d.execute();
    }

    /**
     * Schedules a tick every 1000 ms starting immediately; each tick posts to the UI thread,
     * because TimerTask runs on the Timer's own thread and views may only be changed on the UI
     * thread.
     */
    private void showProgress(){
        tvProgress.setText("");
        progressTexts = getResources().getStringArray(R.array.progress);
        // A one-element array so the anonymous Runnable can change the counter, which a plain
        // captured local would not allow.
        final int[] position = {0};
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Wraps around after the last text; with three texts the ticks show
                        // indices 0, 1, 2, then reset and show 0 again.
                        if (position[0] == progressTexts.length){
                            position[0] = 0;
                        }
                        tvProgress.setText(progressTexts[position[0]]);
                        position[0]++;
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Does nothing if showProgress never ran; cancel() stops future ticks but does not clear the
     * last text shown.
     */
    private void stopProgress(){
        if (progressTimer != null)
            progressTimer.cancel();
    }

    // register to google for push messages
    private void registerToFCMIfNeeded() {
        // The token is fetched asynchronously, so this returns at once and the listener fires
        // later; failures are not handled because only a success listener is attached.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String token = instanceIdResult.getToken();
                        if (token != null) {
                            // save the FCM token if it differs from the stored one
                            if (!MyPreferences.getGCMToken(getApplicationContext()).equals(token)) {
                                MyPreferences.saveGCMToken(getApplicationContext(), token);
                                if (MyPreferences.isPushSubscribed(getApplicationContext()))
                                    subscribeToPush(token);
                            }
                        }
                    }
                });
    }

    /**
     * Sends the token to the server on a background thread; the boolean result is stored in the
     * task and not used afterwards.
     */
    public void subscribeToPush(final String token) {
        new AsyncTask<Void, Void, Void>() {
            boolean response;
            @Override
            protected Void doInBackground(Void... params) {
                response = MyConn.subscribeToPush(getApplicationContext(), token);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
            }
        }.execute();
    }

    /**
     * Returns the FCM token last saved by registerToFCMIfNeeded, read from MyPreferences.
     */
    private String getRegistrationId() {
        return MyPreferences.getGCMToken(this);
    }

    /**
     * Failures are printed and swallowed, so a table-creation error never interrupts the startup
     * path that called this method.
     */
    private void createNewTablesIfNeeded(){
        try {
            SuppliersDownload.createDiscountTablesIfRequired();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Repeats onCreate's first-run decision once the storage permission is granted; denial, or an
     * empty result array from a cancelled request, finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case MY_PERMISSION_REQUEST_WRITE_EXTERNAL:{
                // If permission granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    boolean isFirstRun = ApplicationContext.isFirstRun();
                    final ProjectDAO projectDAO = ProjectDAO.getInstance(this);
                    final Project defaultProject = projectDAO.selectByPriKey(ApplicationContext.getDefaultProject(), APPLANG);
                    if (defaultProject != null && defaultProject.getFramework() < Integer.parseInt(ApplicationContext.getFWVersion()))
                        isFirstRun = true;
                    if (isFirstRun)
                        firstRun();
                    else
                        notFirstRun();
                } else {
                    // Denial closes the splash without starting any download or the content view.
                    finish();
                }
            }
        }
    }
}
