package hu.jalmetra.EContentViewer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Download progress dialog: a title, a message and a horizontal progress bar. Subclasses may give
 * it their own layout and override every setter.
 */
public class DownloadDialog extends Dialog {
	private TextView tvTitle, tvMessage;
	private ProgressBar pb;

	public DownloadDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);
		tvTitle = new TextView(context);
		tvMessage = new TextView(context);
		pb = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		layout.addView(tvTitle);
		layout.addView(tvMessage);
		layout.addView(pb);
		setContentView(layout);
		setCancelable(false);
	}

	public void setMax(int max) {
		pb.setMax(max);
	}

	public int getMax() {
		return pb.getMax();
	}

	public void setProgress(int progress) {
		pb.setProgress(progress);
	}

	public int getProgress() {
		return pb.getProgress();
	}

	public void setIndeterminate(boolean indeterminate) {
		pb.setIndeterminate(indeterminate);
	}

	public void setDialogTitle(String title) {
		tvTitle.setText(title);
	}

	public void setMessage(String message) {
		tvMessage.setText(message);
	}

	public void incrementProgressBy(int diff) {
		pb.incrementProgressBy(diff);
	}

	/**
	 * The message is the pattern, with one int placeholder for the size.
	 */
	public DownloadDialog setSize(int size) {
		tvMessage.setText(String.format(tvMessage.getText().toString(), size));
		return this;
	}
}
