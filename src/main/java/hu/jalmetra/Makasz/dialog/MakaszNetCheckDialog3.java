/*
 * Builds that prompt from the dialog_netcheck3 layout and lets callers swap the title and message
 * in from string resources. The exit button has no abstract callback, so here its only action is
 * dismiss.
 */
package hu.jalmetra.Makasz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import hu.jalmetra.Makasz.R;

/**
 * Non-cancelable network prompt. Retry closes it and runs onAgain, exit only closes it, and
 * settings leaves it open for onSettings.
 */
public abstract class MakaszNetCheckDialog3 extends Dialog
{

	private TextView tvMessage;
	private Button	btExit, btConnectionSettings, btAgain;
	private TextView tvTitle;

	public MakaszNetCheckDialog3(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(R.layout.dialog_netcheck3);
		// The back key cannot close it, so it closes only through a button tap or an explicit
		// dismiss by the caller.
		setCancelable(false);
		initUI();
	}

	private void initUI()
	{
		tvMessage = (TextView) findViewById(R.id.tv_message);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btAgain = (Button) findViewById(R.id.bt_again);
		btConnectionSettings = (Button) findViewById(R.id.bt_settings);
		btExit = (Button) findViewById(R.id.bt_exit);
		btAgain.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Dismiss runs before onAgain, so the callback sees this dialog already closed.
				dismiss();
				onAgain();
			}
		});

		btConnectionSettings.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onSettings();
			}
		});

		btExit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}

	/**
	 * Takes a string resource id; with no tv_title in the layout the call does nothing.
	 */
	public void setDialogTitle(int resourceId)
	{
		if(tvTitle != null)
		{
			tvTitle.setText(resourceId);
		}
	}
	public void setDialogMessage(int resourceId)
	{
		if(tvMessage != null)
		{
			tvMessage.setText(resourceId);
		}
	}
	public abstract void onAgain();
	public abstract void onSettings();
}
