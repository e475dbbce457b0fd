/*
 * General confirm dialog on makasz_dialog_base. The constructor sets the title, an always-present
 * positive button and an optional negative button. The caller can then add a question line, extra
 * views in the inner layout, and colours. Both buttons call their abstract callback first and then
 * dismiss, so the callback runs while the dialog is still showing.
 */
package hu.jalmetra.Makasz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.Makasz.R;
import hu.jalmetra.Makasz.TypeFaceHandler;

public abstract class Makasz_BaseDialog extends Dialog
{

	TextView	tvTitle, tvQuestion;
	Button		btn1, btn2;
	LinearLayout layout;
	TypeFaceHandler tfh;

	public Makasz_BaseDialog(Context context, String title, String submitBtnText, String negativeBtnText)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.makasz_dialog_base);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tfh = new TypeFaceHandler(context);
		
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvQuestion = (TextView)findViewById(R.id.textView);
		layout = (LinearLayout)findViewById(R.id.layout);
		btn1 = (Button)findViewById(R.id.btnSend);
		btn2 = (Button)findViewById(R.id.btn2);
		
		// A null or empty title hides the header view instead of showing an empty one.
		if(Toolkit.isNullOrEmpty(title))
		{
			hideTitle();
		}
		else
		{
			tvTitle.setText(title);
			tvTitle.setTypeface(tfh.getRobotoLight());
		}
		
		btn1.setText(submitBtnText);
		btn1.setTypeface(tfh.getRobotoLight());
		btn1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onSend();
				dismiss();
			}
		});
		
		// Null or empty negative text sets btn2 to GONE, so it gets no listener and takes no
		// space.
		if(!Toolkit.isNullOrEmpty(negativeBtnText))
		{
			btn2.setVisibility(View.VISIBLE);
			btn2.setText(negativeBtnText);
			btn2.setTypeface(tfh.getRobotoLight());
			btn2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onNegativeButtonClicked();
					dismiss();
				}
			});
		}
		else
		{
			btn2.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Appends to the inner container after its existing children, in call order.
	 */
	public void addView(View view)
	{
		layout.addView(view);
	}
	
	public void hideTitle()
	{
		tvTitle.setVisibility(View.GONE);
	}
	
	public void setQuestion(String text)
	{
		tvQuestion.setVisibility(View.VISIBLE);
		tvQuestion.setText(text);
		tvQuestion.setTypeface(tfh.getRobotoLight());
	}

	public void setPositiveButtonColor(int color)
	{
		btn1.setBackgroundColor(color);
	}

	public void setNegativeButtonColor(int color)
	{
		btn2.setBackgroundColor(color);
	}

	/**
	 * Colours the title view's background; when the title has been hidden this has no visible
	 * effect.
	 */
	public void setHeaderColor(int color)
	{
		tvTitle.setBackgroundColor(color);
	}

	public abstract void onNegativeButtonClicked();

	public abstract void onSend();
		
}
