/*
 * Non-cancelable network dialog on dialog_netcheck2 with exit, settings and download buttons. Exit
 * and download dismiss before calling onExit or onDownload, while settings calls onSettings and
 * stays open. The message can be replaced from a resource and then filled with a number through
 * setSize.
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

public abstract class MakaszNetCheckDialog2 extends Dialog
{

	private Button	btExit, btSettings, btDownload;
	private TextView tvMessage;
	private TextView tvTitle;

	public MakaszNetCheckDialog2(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(R.layout.dialog_netcheck2);
		setCancelable(false);
		initUI();
	}

	private void initUI()
	{
		tvMessage = (TextView) findViewById(R.id.tv_message);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btExit = (Button) findViewById(R.id.bt_exit);
		btSettings = (Button) findViewById(R.id.bt_settings);
		btDownload = (Button) findViewById(R.id.bt_download);
		btExit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				onExit();
			}
		});

		btSettings.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onSettings();
			}
		});

		btDownload.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				onDownload();
			}
		});
	}

	/**
	 * Treats the message's current text as a format pattern with the int as its only argument. It
	 * must therefore follow setDialogMessage, because a later setDialogMessage reloads the
	 * unfilled resource text. Returns this so calls can be chained.
	 */
	public MakaszNetCheckDialog2 setSize(int size)
	{
		String text = String.format(tvMessage.getText().toString(), size);
		tvMessage.setText(text);
		return this;
	}

	public void setDialogTitle(int resourceId)
	{
		if(tvTitle != null)
		{
			tvTitle.setText(resourceId);
		}
	}
	/**
	 * Replaces the whole message text, discarding anything setSize filled in earlier; if the
	 * layout has no tv_message the call does nothing.
	 */
	public void setDialogMessage(int resourceId)
	{
		if(tvMessage != null)
		{
			tvMessage.setText(resourceId);
		}
	}
	
	public abstract void onDownload();
	public abstract void onExit();
	public abstract void onSettings();
}
