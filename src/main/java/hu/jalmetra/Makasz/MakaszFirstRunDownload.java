package hu.jalmetra.Makasz;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Stand-in until the content server issue: downloads the default project in full in the
 * background, then tells the listener on the UI thread. Nothing is downloaded yet.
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
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (listener != null)
			listener.onDownloadFinished();
	}
}
