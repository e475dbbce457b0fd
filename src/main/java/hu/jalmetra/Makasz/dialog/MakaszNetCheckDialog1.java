/*
 * Non-cancelable network warning on the dialog_netcheck1 layout, with exit and settings buttons.
 * Exit dismisses and then calls onExit. Settings calls onSettings but keeps the dialog showing, so
 * the subclass decides whether to close it. The title and message are swapped in from string
 * resources after construction.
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

public abstract class MakaszNetCheckDialog1 extends Dialog
{

	private Button btExit, btSettings;
	private TextView tvMessage;
	private TextView tvTitle;

	public MakaszNetCheckDialog1(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(R.layout.dialog_netcheck1);
		setCancelable(false);
		initUI();
	}

	private void initUI()
	{
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		btExit = (Button) findViewById(R.id.bt_exit);
		btSettings = (Button) findViewById(R.id.bt_settings);
		btExit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Because dismiss runs first, onExit is called after the dialog has closed.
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
	}

	/**
	 * Takes a string resource id, not text; if the layout has no tv_title view the call does
	 * nothing.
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
	public abstract void onExit();
	public abstract void onSettings();

}
