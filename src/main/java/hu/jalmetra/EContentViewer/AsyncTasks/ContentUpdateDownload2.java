package hu.jalmetra.EContentViewer.AsyncTasks;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Stand-in until the content server issue: downloads the updated projects in the background,
 * then runs onDone on the UI thread. Nothing is downloaded yet.
 */
public class ContentUpdateDownload2 extends AsyncTask<Void, Void, Void> {
	protected Activity activity;
	private Runnable onDone;

	public ContentUpdateDownload2(Activity activity, Runnable onDone) {
		this.activity = activity;
		this.onDone = onDone;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		onDone.run();
	}
}
