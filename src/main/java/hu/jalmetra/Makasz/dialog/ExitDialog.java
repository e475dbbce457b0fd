/*
 * Shows the dialog_exit layout in a borderless, non-cancelable dialog, and subclasses supply
 * onExit. Cancel closes the dialog itself, while the exit button only calls onExit and leaves
 * closing it to the subclass.
 */
package hu.jalmetra.Makasz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import hu.jalmetra.Makasz.R;

public abstract class ExitDialog extends Dialog
{

	private Button btExit, btCancel;

	public ExitDialog(Context context)
	{
		super(context);
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
		// Has to run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_exit);
		setCancelable(false);
		initUI();
	}

	private void initUI()
	{
		btCancel = (Button) findViewById(R.id.bt_cancel);
		btExit = (Button) findViewById(R.id.bt_exit);

		btCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});

		btExit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onExit();
			}
		});
	}

	public abstract void onExit();
}
