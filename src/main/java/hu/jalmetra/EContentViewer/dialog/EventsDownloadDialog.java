package hu.jalmetra.EContentViewer.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import hu.jalmetra.EContentViewer.Util.DownloadReceiver;

/**
 * Its callers build it and drop it: it registers itself on the application context for the
 * "receiver" broadcasts, drives its progress dialog with them and unregisters on "close", or
 * when the dialog's activity has finished.
 */
public class EventsDownloadDialog extends DownloadReceiver {
	private final Context context, appContext;
	private boolean registered = true;

	public EventsDownloadDialog(Context context) {
		this(context, new DownloadDialog(context));
	}

	public EventsDownloadDialog(Context context, DownloadDialog dialog) {
		this.context = context;
		appContext = context.getApplicationContext();
		setProgressDialog(dialog);
		ContextCompat.registerReceiver(appContext, this, new IntentFilter("receiver"), ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!registered)
			return;
		if (this.context instanceof Activity && ((Activity) this.context).isFinishing()) {
			unregister();
			return;
		}
		super.onReceive(context, intent);
		if (intent.getBooleanExtra("close", false))
			unregister();
	}

	/** Broadcasts already queued still arrive after the first unregister. */
	private void unregister() {
		registered = false;
		appContext.unregisterReceiver(this);
	}
}
