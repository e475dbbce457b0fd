/*
 * Passes each "receiver" broadcast to the dialog most recently given to setProgressDialog; while
 * none is set, broadcasts are ignored.
 */
package hu.jalmetra.EContentViewer.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hu.jalmetra.EContentViewer.dialog.DownloadDialog;

/**
 * Hands the "receiver" broadcasts (Conn.send*) to the progress dialog set on it: extras "title",
 * "message", "max", "progress", "show" and "close".
 */
public class DownloadReceiver extends BroadcastReceiver {
	private DownloadDialog progressDialog;

	public void setProgressDialog(DownloadDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The field is read once, so every step below acts on the same dialog.
		DownloadDialog d = progressDialog;
		if (d == null)
			return;
		if (intent.hasExtra("title"))
			d.setDialogTitle(intent.getStringExtra("title"));
		if (intent.hasExtra("message"))
			d.setMessage(intent.getStringExtra("message"));
		// Max is applied before progress, so a sendProgress intent, which carries both, sets the
		// bound before the value.
		if (intent.hasExtra("max"))
			d.setMax(intent.getIntExtra("max", 0));
		if (intent.hasExtra("progress"))
			d.setProgress(intent.getIntExtra("progress", 0));
		// Show and close are checked separately; an intent carrying both would show the dialog and
		// then dismiss it.
		if (intent.getBooleanExtra("show", false))
			d.show();
		if (intent.getBooleanExtra("close", false))
			d.dismiss();
	}
}
