/*
 * Confirm dialog on makasz_dialog_base2 with up to three buttons: positive, negative and an
 * optional third. The positive and negative buttons run onSend or onNegativeButtonClicked before
 * dismissing, while the third button only dismisses and has no callback. Extra views go into the
 * inner layout through addView, and setQuestion shows the question line.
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

public abstract class Makasz_BaseDialog2 extends Dialog
{

	TextView	tvTitle, tvQuestion;
	Button		btn1, btn2, btn3;
	LinearLayout layout;
	TypeFaceHandler tfh;

	public Makasz_BaseDialog2(Context context, String title, String submitBtnText, String negativeBtnText, String optionalBtnText)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.makasz_dialog_base2);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tfh = new TypeFaceHandler(context);
		
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvQuestion = (TextView)findViewById(R.id.textView);
		layout = (LinearLayout)findViewById(R.id.layout);
		btn1 = (Button)findViewById(R.id.btnSend);
		btn2 = (Button)findViewById(R.id.btn2);
		btn3 = (Button)findViewById(R.id.btn3);
		
		// A null or empty title hides the header view instead of showing it blank.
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
		
		// Null or empty negative text sets btn2 to GONE and leaves it without a listener.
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
		
		// Unlike btn2 there is no else branch here. With null or empty optional text, btn3 keeps
		// whatever visibility the layout gives it and gets no listener, so if it is shown, tapping
		// it does nothing.
		if(!Toolkit.isNullOrEmpty(optionalBtnText))
		{
			btn3.setVisibility(View.VISIBLE);
			btn3.setText(optionalBtnText);
			btn3.setTypeface(tfh.getRobotoLight());
			btn3.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismiss();
				}
			});
		}
	}
	
	public void addView(View view)
	{
		layout.addView(view);
	}
	
	public void hideTitle()
	{
		tvTitle.setVisibility(View.GONE);
	}
	
	/**
	 * Makes the question view visible on every call and reapplies the light typeface along with
	 * the text.
	 */
	public void setQuestion(String text)
	{
		tvQuestion.setVisibility(View.VISIBLE);
		tvQuestion.setText(text);
		tvQuestion.setTypeface(tfh.getRobotoLight());
	}

	public abstract void onNegativeButtonClicked();

	public abstract void onSend();
		
}
