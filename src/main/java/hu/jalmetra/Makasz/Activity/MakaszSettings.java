/*
 * Runs the settings screen and applies each change as soon as it is made. Checkboxes write the
 * auto-update, events auto-update and mobile-data flags, a four-step seek bar stores the font
 * size, and the notification box subscribes or unsubscribes push in background tasks. Content
 * updates go from checkProjectUpdates to showContentUpdateDialog and into a download whose
 * completion calls refreshData, which either starts the suppliers download behind a progress
 * dialog or first asks about the network. One DownloadReceiver is registered in onResume and
 * unregistered in onPause, and is registered again when a content update starts.
 */
package hu.jalmetra.Makasz.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.AsyncTasks.ContentUpdateDownload2;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.MyCheckBox;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.Util.DownloadReceiver;
import hu.jalmetra.EContentViewer.db.Bean.ProjectUpdateData;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.DownloadedFileDAO;
import hu.jalmetra.EContentViewer.dialog.DownloadDialog;
import hu.jalmetra.EContentViewer.dialog.EventsDownloadDialog;
import hu.jalmetra.Makasz.MyApplicationContext;
import hu.jalmetra.Makasz.MyConn;
import hu.jalmetra.Makasz.MyMenuHelper;
import hu.jalmetra.Makasz.MyPreferences;
import hu.jalmetra.Makasz.R;
import hu.jalmetra.Makasz.SuppliersDownload;
import hu.jalmetra.Makasz.dialog.HCContentUpdateDialog;
import hu.jalmetra.Makasz.dialog.MakaszNetCheckDialog2;
import hu.jalmetra.Makasz.dialog.MakaszNetCheckDialog3;
import hu.jalmetra.Makasz.dialog.Makasz_BaseDialog;
import hu.jalmetra.Makasz.dialog.MyDownloadDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MakaszSettings extends Activity{

    protected static final String TAG = "MakaszSettings";	
	private MyCheckBox cbAutoUpdate, cbAutoEventsUpdate, cbYesForMobileData, cbNotification;
    private Button btnCheckUpdates, btnDeleteFiles, btRefreshData;
    /**
     * Held only while a content update downloads: onUpdate acquires it and only the completion
     * runnable of that download releases it.
     */
    private PowerManager.WakeLock mWakeLock;
	/**
	 * Progress dialog of the running content update; it is handed to the receiver so the receiver
	 * can report progress into it.
	 */
	private DownloadDialog pd;
	private DownloadReceiver receiver;
	private Locale myLocale;
	/**
	 * Mirrors the stored push subscription: read in onCreate and rewritten after each successful
	 * subscribe or unsubscribe.
	 */
	boolean isNotificationRegistered;
	private TextView tvNotifications;
	private AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Font size read at creation; finish compares it with the stored size to detect a change made
	 * on this screen.
	 */
	int oldFontSize;
	
	/**
	 * The result tells the caller whether anything visible changed. A changed font size, or a
	 * completed content update (isChanged set in the download runnable), gives RESULT_OK.
	 * Otherwise the result is RESULT_CANCELED.
	 */
	@Override
    public void finish() {
		if(oldFontSize != MyPreferences.getFontSize(this)) isChanged = true;
    	if(isChanged) {
    		setResult(RESULT_OK);
    	}
    	else {
    		setResult(RESULT_CANCELED);
    	}
		super.finish();
    }
	
	/**
	 * Language from the "lang" extra. It is used for the menu helper, the update-message lookup
	 * and the first-page id, and it is null when the extra is absent.
	 */
	String lang;
	
	boolean isChanged = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is created once per activity instance and registered on every resume, as
		// onPause unregisters it; the same instance later gets the progress dialog in
		// showContentUpdateDialog.
		if(receiver == null){
			receiver = new DownloadReceiver();
		}
		ContextCompat.registerReceiver(this, receiver, new IntentFilter("receiver"), ContextCompat.RECEIVER_NOT_EXPORTED);
	}
	
	/**
	 * unregisterReceiver throws when the receiver is not registered, for example after refreshData
	 * has already unregistered it. The try block swallows that case so pausing never fails.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(receiver != null) {
			try{
				unregisterReceiver(receiver);
			}catch(Exception e){
				
			}
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    ApplicationContext.updateLanguage();
	    setContentView(R.layout.header);
	    lang = getIntent().getStringExtra("lang");
	    isNotificationRegistered = MyPreferences.isPushSubscribed(this);
	    LinearLayout layout = (LinearLayout)findViewById(R.id.layout);
	    // The settings layout is inflated into the container of the shared header layout, so the
	    // header and its menu button stay on top.
	    layout.addView(getLayoutInflater().inflate(R.layout.activity_settings, null));
	    RelativeLayout baseLayout = (RelativeLayout)findViewById(R.id.baseLayout);
	    new MyMenuHelper(this, MyMenuHelper.MenuType.BACK, baseLayout, lang);
	    findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
	    	
	    	@Override
	    	public void onClick(View v) {
	    		onBackPressed();
	    	}
	    });
	    // A view keeps a single click listener, so this second assignment replaces the first: the
	    // menu button goes back to the first page.
	    findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backToFirstPage();
			}
		});
	    
	    findViewById(R.id.settings_layout_content_part).setVisibility(View.GONE);
	    btnCheckUpdates = (Button)findViewById(R.id.btnCheckUpdates);
	    cbAutoUpdate = (MyCheckBox)findViewById(R.id.cbAutomatedContentUpdate);
	    // Every MyCheckBox gets the same checked and unchecked drawables before its state is set.
	    cbAutoUpdate.setDrawable(R.drawable.cb_checked, R.drawable.cb_unchecked);
	    cbAutoUpdate.setListener(new MyCheckBox.MyCheckBoxListener() {
			
			@Override
			public void onChecked(boolean isChecked) {
				ApplicationContext.setAutoUpdateCheck(isChecked);
				
			}
		});
	    
	    cbAutoEventsUpdate = (MyCheckBox)findViewById(R.id.cb_events_auto_update);
	    cbAutoEventsUpdate.setDrawable(R.drawable.cb_checked, R.drawable.cb_unchecked);
	    // State is set before setListener here, while the other two boxes get their listener first
	    // and their state at the end of the block.
	    cbAutoEventsUpdate.setChecked(Prefs.isAutoUpdate(this));
	    cbAutoEventsUpdate.setListener(new MyCheckBox.MyCheckBoxListener() {
			
			@Override
			public void onChecked(boolean isChecked) {
				Prefs.saveAutoUpdate(MakaszSettings.this, isChecked);
			}
		});
	    cbYesForMobileData = (MyCheckBox)findViewById(R.id.cbYesForMobileData);
	    cbYesForMobileData.setDrawable(R.drawable.cb_checked, R.drawable.cb_unchecked);
	    cbYesForMobileData.setListener(new MyCheckBox.MyCheckBoxListener() {
			
			@Override
			public void onChecked(boolean isChecked) {
				ApplicationContext.setUseMobileData(isChecked);
			}
		});
	    btnCheckUpdates.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkProjectUpdates();
				
			}
		});
	    cbAutoUpdate.setChecked(ApplicationContext.getAutoUpdateCheck());
	    cbYesForMobileData.setChecked(ApplicationContext.isUseMobileData());
	    
	    btnDeleteFiles = (Button)findViewById(R.id.btnDeleteFiles);
	    btnDeleteFiles.setVisibility(View.GONE);
	    btnDeleteFiles.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showConfirmDeleteDialog();
			}
		});
	    btRefreshData = (Button) findViewById(R.id.bt_download_data);
	    btRefreshData.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshData();
			}
		});
	    
	    oldFontSize = MyPreferences.getFontSize(this);
	    
	    final TextView tv90 = (TextView) findViewById(R.id.tv90);
	    final TextView tv100 = (TextView) findViewById(R.id.tv100);
	    final TextView tv110 = (TextView) findViewById(R.id.tv110);
	    final TextView tv120 = (TextView) findViewById(R.id.tv120);
	    final ArrayList<TextView> tvList = new ArrayList<TextView>();
	    tvList.add(tv90);
	    tvList.add(tv100);
	    tvList.add(tv110);
	    tvList.add(tv120);
	    final SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);
	    // Progress runs from 0 to 3, and step p stands for size 90 + 10p: 0 is 90, 1 is 100, 2 is
	    // 110 and 3 is 120.
	    seekBar.setMax(3);
	    
	    // The seek listener is attached only after this switch, so the first highlight is applied
	    // by hand here. A stored size that is not one of the four steps places the thumb on step 0
	    // and highlights the 90 label, but the stored value stays as it is.
	    switch (oldFontSize) {
		case 120:
			seekBar.setProgress(3);
			tvList.get(3).setTextColor(getResources().getColor(R.color.blue_medium));
			break;
		case 110:
			seekBar.setProgress(2);
			tvList.get(2).setTextColor(getResources().getColor(R.color.blue_medium));
			break;
		case 100:
			seekBar.setProgress(1);
			tvList.get(1).setTextColor(getResources().getColor(R.color.blue_medium));
			break;
		case 90:
			seekBar.setProgress(0);
			tvList.get(0).setTextColor(getResources().getColor(R.color.blue_medium));
			break;
		default:
			seekBar.setProgress(0);
			tvList.get(0).setTextColor(getResources().getColor(R.color.blue_medium));
			break;
		}
	    
	    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	        @Override
	        public void onStopTrackingTouch(SeekBar seekBar) {
	            // A drag saves the size when it ends, not on every intermediate step; a label tap saves it too.
	            int progress = seekBar.getProgress();
	    	    int fontSize = 100;
	            
	            // Progress cannot leave 0 to 3 because of setMax(3); a progress of 2, for example,
	            // saves 110.
	            switch (progress) {
				case 3:
					fontSize = 120;
					break;
				case 2:
					fontSize = 110;
					break;
				case 1:
					fontSize = 100;
					break;
				case 0:
					fontSize = 90;
					break;
				default:
					fontSize = 100;
					break;
				}
	    	    
	    	    MyPreferences.saveFontSize(MakaszSettings.this, fontSize);
	        }

	        @Override
	        public void onStartTrackingTouch(SeekBar seekBar) {
	        }

	        @Override
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        	// Colours the label at the new step and resets the other three. Label taps reach
	        	// this through setProgress as well, so the highlight stays in step with the thumb.
	        	tvList.get(progress).setTextColor(getResources().getColor(R.color.blue_medium));
	    	    for (int i = 0; i < 4; i++) {
	    	    	if (i != progress) {
	    	    		tvList.get(i).setTextColor(getResources().getColor(R.color.dialog_text));
					}
				}
	        }
	    });
	    
	    for (int i = 0; i < tvList.size(); i++) {
	    	final int index = i;
			tvList.get(i).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					seekBar.setProgress(index);
					// Uses the same mapping as the drag: tapping the fourth label (index 3) saves
					// 90 + 30 = 120.
					MyPreferences.saveFontSize(MakaszSettings.this, 90 + 10 * index);
				}
			});
		}
	    
	    cbNotification = (MyCheckBox)findViewById(R.id.cbNotifications);
	    tvNotifications = (TextView)findViewById(R.id.tvNotifications);
	    // The explanatory text follows the stored subscription state; the checkbox state is set
	    // again from preferences just below.
	    if (!isNotificationRegistered) {
	    	tvNotifications.setText(getResources().getString(R.string.notifications_if_not_reg));
	    	cbNotification.setChecked(false);
		}
	    else {
	    	tvNotifications.setText(getResources().getString(R.string.notifications_if_reg));
	    	cbNotification.setChecked(true);
		}
	    cbNotification.setDrawable(R.drawable.cb_checked, R.drawable.cb_unchecked);
	    cbNotification.setChecked(MyPreferences.isPushSubscribed(this));
	    // The listener is attached after the initial setChecked calls, so opening the screen
	    // starts no subscription request.
	    cbNotification.setListener(new MyCheckBox.MyCheckBoxListener() {
			
			@Override
			public void onChecked(boolean isChecked) {
				int isOnline = Conn.isOnline();
				// Only a result of 0 blocks the change; any other connectivity value, mobile data
				// included, sends the request.
				if (isOnline == 0 ) {
					MyApplicationContext.showLittleMessage(MakaszSettings.this, getResources().getString(R.string.msg_internet_need));
					// Revert the checkbox without triggering this listener again
					cbNotification.setListener(null);
				    cbNotification.setChecked(!isChecked);
				    cbNotification.setListener(this);
				}
				else {
					if (isChecked) {
						subscribeToPush();
					}
					else {
						unSubscribeFromPush();
					}
				}
			}
		});
    }
	
	/**
	 * Sends the stored push token from a background thread and handles the outcome on the UI
	 * thread. Success saves the subscribed flag and switches the explanatory text. Failure
	 * unchecks the box with its listener detached, so the revert does not trigger an unsubscribe
	 * request.
	 */
	public void subscribeToPush() {
		new AsyncTask<Void, Void, Void>() {
			boolean response = false;
			
			@Override
			protected Void doInBackground(Void... params) {
				response = MyConn.subscribeToPush(getApplicationContext(), MyPreferences.getGCMToken(getApplicationContext()));
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				String message = "";
				if (response) {
					isNotificationRegistered = true;
					MyPreferences.savePushSubscribed(MakaszSettings.this, true);
					message = getResources().getString(R.string.notifications_reg_success);
					tvNotifications.setText(getResources().getString(R.string.notifications_if_reg));
				}
				else {
					message = "error";
					MyCheckBox.MyCheckBoxListener l = cbNotification.getListener();
					cbNotification.setListener(null);
					cbNotification.setChecked(false);
					cbNotification.setListener(l);
				}
				MyApplicationContext.showLittleMessage(MakaszSettings.this, message);
			}
		}.execute();
	}
	
	/**
	 * Mirror of subscribeToPush. On failure the box is put back to checked with its listener
	 * detached, so no new subscribe request starts.
	 */
	public void unSubscribeFromPush() {
		new AsyncTask<Void, Void, Void>() {
			boolean response = false;
			
			@Override
			protected Void doInBackground(Void... params) {
					response = MyConn.unsubscribeFromPush(getApplicationContext(), MyPreferences.getGCMToken(getApplicationContext()));
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				String message = "";
				if (response) {
					isNotificationRegistered = false;
					MyPreferences.savePushSubscribed(MakaszSettings.this, false);
					message = getResources().getString(R.string.notifications_unreg_success);
					tvNotifications.setText(getResources().getString(R.string.notifications_if_not_reg));
				}
				else {
					message = "error";
					MyCheckBox.MyCheckBoxListener l = cbNotification.getListener();
					cbNotification.setListener(null);
					cbNotification.setChecked(true);
					cbNotification.setListener(l);
				}
				MyApplicationContext.showLittleMessage(MakaszSettings.this, message);
			}
		}.execute();
	}
	/**
	 * The positive button deletes the files and then closes the dialog; cancelling only closes it.
	 */
	protected void showConfirmDeleteDialog() {
    	String pos = getResources().getString(R.string.btn_yes);
    	String neg = getResources().getString(R.string.btn_cancel);
    	Makasz_BaseDialog baseDialog = new Makasz_BaseDialog(this, null, pos, neg) {
			
			@Override
			public void onSend() {
				deleteFiles();
				dismiss();
			}
			@Override
			public void onNegativeButtonClicked() {
				dismiss();
			}
		};
		baseDialog.setQuestion(getResources().getString(R.string.msg_confirm_delete_files));
		baseDialog.show();
    }
    
    /**
     * Goes through every image path the DAO reports. A database row is removed only when its file
     * was deleted, so files that could not be removed stay listed and the next run tries them
     * again. An empty list leaves fails at 0 and shows the success message.
     */
    protected void deleteFiles(){
    	int fails = 0;
    	for (String imgPath : DownloadedFileDAO.getInstance(ApplicationContext.getAppContext()).collectImgPaths()) {
    		File f = new File(imgPath);
    		if(!f.delete()){
    			fails ++;
    		}
    		else{
    			DownloadedFileDAO.getInstance(ApplicationContext.getAppContext()).delete(imgPath);
    		}
		}
    	if(fails == 0){
    		MyApplicationContext.showLittleMessage(this, getResources().getString(R.string.msg_delete_files_successful));
    	}else{
    		MyApplicationContext.showLittleMessage(this, getResources().getString(R.string.msg_delete_files_failed));
    	}
    }
    
    /**
     * Picks the download path from the connectivity code. Every path that downloads runs the same
     * sequence: unregister the receiver, build the events dialog, send its message, title and show
     * through Conn, then run SuppliersDownload, whose onFinish sends close. A code other than 0, 1
     * or 2 does nothing.
     */
    private void refreshData() {
    	int isOnline = Conn.isOnline();
		if (isOnline==1) { // az eszközön van elérhető netkapcsolat.
				try{
					unregisterReceiver(receiver);
				}catch(Exception e){
					e.printStackTrace();
				}
				try {
					new EventsDownloadDialog(this, new MyDownloadDialog(this));
					Conn.sendMessage(ApplicationContext.getAppContext().getString(R.string.msg_download_discounts));
					Conn.sendTitle(getString(R.string.download));
					Conn.sendShow();
					new SuppliersDownload(MakaszSettings.this) {
						
						@Override
						public void onFinish() {
							Conn.sendClose();
							
						}
					}.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}else if(isOnline == 2){ // Mobil adat csatlakozás.
			if(ApplicationContext.isUseMobileData()){ // Ha a felhasználó megengedte, hogy mobil adatot használva frissíthessen.
				try{
					unregisterReceiver(receiver);
				}catch(Exception e){
					e.printStackTrace();
				}
				try {
					new EventsDownloadDialog(this, new MyDownloadDialog(this));
					Conn.sendMessage(ApplicationContext.getAppContext().getString(R.string.msg_download_discounts));
					Conn.sendTitle(getString(R.string.download));
					Conn.sendShow();
					new SuppliersDownload(MakaszSettings.this) {
						
						@Override
						public void onFinish() {
							Conn.sendClose();
							
						}
					}.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else{ // Mobil adatal csatlakozik, de a felhasználó nem engedélyezte, hogy adatot használva végezzünk frissítést.
				// The user can open the Wi-Fi picker, close the dialog, or download over mobile
				// data this once; the stored mobile-data setting is not changed.
				MakaszNetCheckDialog2 dialog = new MakaszNetCheckDialog2(this) {
					
					@Override
					public void onSettings() {
						startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
					}
					
					@Override
					public void onExit() {
						dismiss();
					}
					
					@Override
					public void onDownload() {
						try{
							unregisterReceiver(receiver);
						}catch(Exception e){
							e.printStackTrace();
						}
						try {
							new EventsDownloadDialog(MakaszSettings.this, new MyDownloadDialog(MakaszSettings.this));
							Conn.sendMessage(ApplicationContext.getAppContext().getString(R.string.msg_download_discounts));
							Conn.sendTitle(getString(R.string.download));
							Conn.sendShow();
							new SuppliersDownload(MakaszSettings.this) {
								
								@Override
								public void onFinish() {
									Conn.sendClose();
									
								}
							}.execute();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				dialog.setDialogMessage(R.string.msg_mobile_data);
				dialog.show();
			}
		}else if(isOnline == 0){
			// Sem net kapcsolat sem vezetékes, sem wifi.
			MakaszNetCheckDialog3 dialog = new MakaszNetCheckDialog3(this) {
				@Override
				public void onSettings() {
					startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
				}
				
				@Override
				public void onAgain() {
					try{
						unregisterReceiver(receiver);
					}catch(Exception e){
						e.printStackTrace();
					}
					try {
						new EventsDownloadDialog(MakaszSettings.this, new MyDownloadDialog(MakaszSettings.this));
						Conn.sendMessage(ApplicationContext.getAppContext().getString(R.string.msg_download_discounts));
						Conn.sendTitle(getString(R.string.download));
						Conn.sendShow();
						new SuppliersDownload(MakaszSettings.this) {
							
							@Override
							public void onFinish() {
								Conn.sendClose();
								
							}
						}.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			dialog.show();
		}
	}
    
	/**
	 * Checks only the default project: its id is gathered in onPreExecute on the UI thread, and
	 * the server is queried in the background.
	 */
	public void checkProjectUpdates(){
		new AsyncTask<Void, Void, Void>(){
			
			ArrayList<Integer> projectIds;
			ArrayList<ProjectUpdateData> contentListSource;
			@Override
			protected void onPreExecute() {
			    projectIds = new ArrayList<Integer>();
			    projectIds.add(ApplicationContext.getDefaultProject());
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					contentListSource = Conn.checkProjectsUpdate(projectIds);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				int updateCount = 0;
				int uptodateCount = 0;
				if(contentListSource != null){
					for (ProjectUpdateData pud : contentListSource) {
						if(pud.isUpdateable()){
							updateCount++;
						}else{
							uptodateCount++;
						}
					}
				}
				// Both counts can be positive at once. In that case the update dialog and the
				// up-to-date message are both shown.
				if(updateCount > 0){
					showContentUpdateDialog(contentListSource);
				}
				if(uptodateCount > 0){
					String pos = getResources().getString(R.string.btn_ok);
				    Makasz_BaseDialog dialog = new Makasz_BaseDialog(MakaszSettings.this, null, pos, null) {
						
						@Override
						public void onSend() {
							dismiss();
						}
						
						@Override
						public void onNegativeButtonClicked() {
							dismiss();
						}
					};
					if(!contentListSource.isEmpty()){
						// The version shown is taken from the first entry of the list, whichever
						// entry that is.
						dialog.setQuestion(String.format(getResources().getString(R.string.msg_content_update_not_found),contentListSource.get(0).getVersion() +""));
				    dialog.show();
					}
				}
			}
			
		}.execute();
	}
	
	/**
	 * onUpdate starts the download under a partial wake lock with a progress dialog fed by the
	 * receiver. onLater does nothing. The size and message come from the first list entry when
	 * there is one.
	 */
	public void showContentUpdateDialog(ArrayList<ProjectUpdateData> contentListSource){
		HCContentUpdateDialog dialog = new HCContentUpdateDialog(this) {
			
			@Override
			public void onUpdate() {
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,getClass().getName());
				mWakeLock.acquire();
				pd = new DownloadDialog(MakaszSettings.this);
				pd.setDialogTitle(getString(R.string.title_dialog_content_update));
				pd.setMessage(getString(R.string.msg_downloading));
				pd.show();
				// Lets the download receiver report progress into this dialog; receiver is the
				// instance created in onResume, registered again here as refreshData unregisters it.
				try{
					unregisterReceiver(receiver);
				}catch(Exception e){
				}
				// The receiver is unregistered first, because it may still be registered from
				// onResume and would be registered twice. A failure there is ignored when
				// refreshData has already removed it.
				ContextCompat.registerReceiver(MakaszSettings.this, receiver, new IntentFilter("receiver"), ContextCompat.RECEIVER_NOT_EXPORTED);
				receiver.setProgressDialog(pd);

				// The completion runnable closes the dialog, releases the wake lock, starts the
				// data refresh and marks the screen changed, so finish returns RESULT_OK.
				new ContentUpdateDownload2(MakaszSettings.this, new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						mWakeLock.release();
						refreshData();
						isChanged = true;
					}
				}).execute();
				
			}
			
			@Override
			public void onLater() {
				
			}
		};
		if(contentListSource != null && !contentListSource.isEmpty()){
			ProjectUpdateData pud = contentListSource.get(0);
			// The raw size is divided by 1024: a size of 3072 is shown as 3.0.
			dialog.setSize(pud.getSize() / 1024f);
			// The message is looked up by the current language, and a language missing from the
			// map gives null.
			dialog.setUpdateMessage(pud.getUpdateMessages().get(lang));
		}
		dialog.show();
	}
	
	/**
	 * Opens the first content page of the current language as the only activity of a new task.
	 * CLEAR_TASK together with NEW_TASK removes the activities below it, this one included.
	 */
	public void backToFirstPage() {
    	Intent intent = new Intent(this, ApplicationContext.getContentViewActivityClass());
        intent.putExtra("ContentID", MyApplicationContext.getFirstPageId(lang));
        intent.putExtra("PageType", Enums.PageType.ptContent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("qrcode_navigated", false);
        startActivity(intent);
    }
	
}
