/*
 * Non-cancelable, title-less dialog whose only content is a ProgressBar created in code, which by
 * default is an indeterminate spinner. The transparent window background leaves just the spinner
 * visible, and the caller must dismiss it.
 */
package hu.jalmetra.Makasz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

public class SpinnerDialog extends Dialog
{
	private ProgressBar pb;

	public SpinnerDialog(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		pb = new ProgressBar(context);
		setContentView(pb);
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
	}
	
	
}
