/*
 * Download progress dialog that backs the DownloadDialog methods with a ProgressBar, a percentage
 * label, a title and a message from download_dialog. The percentage label is recomputed only
 * inside setProgress, so incrementProgressBy moves the bar without updating the shown percent. It
 * is non-cancelable, so the caller has to dismiss it when the download ends.
 */
package hu.jalmetra.Makasz.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.dialog.DownloadDialog;
import hu.jalmetra.Makasz.R;

public class MyDownloadDialog extends DownloadDialog
{
	private TextView	tvTitle, tvMessage;
	private ProgressBar pb;
	private TextView tvProgress;

	public MyDownloadDialog(Context context)
	{
		super(context);
		setContentView(R.layout.download_dialog);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
		setCancelable(false);
		initUI();
	}

	private void initUI()
	{
		pb = (ProgressBar)findViewById(R.id.pb);
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvMessage = (TextView)findViewById(R.id.tv_message);
		tvProgress = (TextView)findViewById(R.id.tv_progress);
		
	}

	@Override
	public void setMax(int max)
	{
		pb.setMax(max);
	}

	@Override
	public int getMax()
	{
		if(pb != null)
		{
			return pb.getMax();
		}
		return 0;
	}

	@Override
	public void setProgress(int progress)
	{
		if(pb != null)
		{
			pb.setProgress(progress);
			
			// The percent is truncated, not rounded: progress 37 of 120 gives 30.83 and shows
			// "30%". ProgressBar clamps progress to its max, so with a max of 0 the progress is 0
			// as well; 0f/0f is NaN, and the int cast turns it into "0%".
			float percent = (float) pb.getProgress() / (float) pb.getMax() * 100f;
			Log.d("receiver", "percent = " + pb.getProgress() + "/" + pb.getMax());
			tvProgress.setText((int)percent + "%");
		}
	}

	@Override
	public int getProgress()
	{
		if(pb != null)
		{
			return pb.getProgress();
		}
		return 0;
	}

	@Override
	public void setIndeterminate(boolean indeterminate)
	{
		if(pb != null)
		{
			pb.setIndeterminate(indeterminate);
			// Only the true case touches the label; switching back to determinate leaves it
			// hidden.
			if(indeterminate)
			{
				if(tvProgress != null)
				{
					tvProgress.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void setDialogTitle(String title)
	{
		if(Toolkit.isNullOrEmpty(title))
		{
			tvTitle.setVisibility(View.GONE);
		}
		else
		{
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}
	}

	/**
	 * Goes to Dialog's window title, not to tvTitle; the visible title line is set through
	 * setDialogTitle.
	 */
	@Override
	public void setTitle(CharSequence title)
	{
		super.setTitle(title);
	}

	@Override
	public void setMessage(String message)
	{
		tvMessage.setText(message);
	}

	@Override
	public void incrementProgressBy(int size) 
	{
		if(pb != null)
		{
			pb.incrementProgressBy(size);
		}
	}

	@Override
	public MyDownloadDialog setSize(int size)
	{
		String text = String.format(tvMessage.getText().toString(), size);
		tvMessage.setText(text);
		return this;
	}
}
