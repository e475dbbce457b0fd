package hu.jalmetra.Makasz;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.AsyncTasks.ContentUpdateDownload2;
import hu.jalmetra.EContentViewer.db.Conn;

/**
 * Downloads the default project in full (rows and files) in the background, reporting through
 * Conn's broadcasts, then tells the listener on the UI thread (also when the download failed).
 */
public class MakaszFirstRunDownload extends AsyncTask<Void, Void, Void> {

	public interface DownloadFinishedListener {
		void onDownloadFinished();
	}

	protected Activity activity;
	private DownloadFinishedListener listener;

	public MakaszFirstRunDownload(Activity activity) {
		this.activity = activity;
	}

	public void setDownloadFinishedListener(DownloadFinishedListener listener) {
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Conn.sendShow();
		Conn.sendTitle(activity.getString(R.string.download));
		try {
			ContentUpdateDownload2.downloadProject(ApplicationContext.getDefaultProject());
		} catch (Exception e) {
			Log.e("MakaszFirstRunDownload", "First run download failed", e);
		}
		Conn.sendClose();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (listener != null)
			listener.onDownloadFinished();
	}
}
