/*
 * Non-cancelable update prompt built from dialog_content_update. Both buttons dismiss first and
 * then call onUpdate or onLater, so those callbacks run with the dialog already closed. Callers
 * fill in the text through setSize and setUpdateMessage after construction, and can recolour both
 * buttons.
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

import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.Makasz.R;

public abstract class HCContentUpdateDialog extends Dialog
{

	private TextView	tvUpdateMessage;
	private Button		btUpdate;
	private Button		btLater;
	private TextView	tvMessage;

	public HCContentUpdateDialog(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(R.layout.dialog_content_update);
		setCancelable(false);
		initUI();
	}

	private void initUI()
	{
		tvMessage = (TextView) findViewById(R.id.tv_message);
		btUpdate = (Button) findViewById(R.id.bt_update);
		btLater = (Button) findViewById(R.id.bt_later);
		tvUpdateMessage = (TextView) findViewById(R.id.tv_update_message);
		btUpdate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				onUpdate();
			}
		});

		btLater.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				onLater();
			}
		});
	}

	/**
	 * Uses the message's current text as the format pattern and inserts the size as a one-decimal
	 * string, so 12.345f becomes "12.3" (or "12,3" under a default locale with a decimal comma). A
	 * second call formats the already-filled text rather than the original pattern.
	 */
	public HCContentUpdateDialog setSize(float size)
	{
		String text = String.format(tvMessage.getText().toString(), String.format("%.1f", size));
		tvMessage.setText(text);
		return this;
	}

	/**
	 * Null or empty text hides the extra line with GONE, so it takes no space; any other text
	 * shows it.
	 */
	public void setUpdateMessage(String message)
	{
		if(!Toolkit.isNullOrEmpty(message))
		{
			tvUpdateMessage.setVisibility(View.VISIBLE);
			tvUpdateMessage.setText(message);
		}
		else
		{
			tvUpdateMessage.setVisibility(View.GONE);
		}
	}

	public abstract void onUpdate();
	public abstract void onLater();
	public void setButtonsColor(int color)
	{
		if(btLater != null)
		{
			btLater.setBackgroundColor(color);
		}
		if(btUpdate != null)
		{
			btUpdate.setBackgroundColor(color);
		}
	}

}
