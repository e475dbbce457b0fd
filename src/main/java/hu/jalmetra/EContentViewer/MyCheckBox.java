package hu.jalmetra.EContentViewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An image that shows one of two drawables and toggles on a tap. Every setChecked call, a tap
 * included, is reported to the listener.
 */
public class MyCheckBox extends ImageView {

	public interface MyCheckBoxListener {
		void onChecked(boolean isChecked);
	}

	private boolean checked;
	private int checkedRes, uncheckedRes;
	private MyCheckBoxListener listener;

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(!checked);
			}
		});
	}

	public void setDrawable(int checkedRes, int uncheckedRes) {
		this.checkedRes = checkedRes;
		this.uncheckedRes = uncheckedRes;
		setImageResource(checked ? checkedRes : uncheckedRes);
	}

	public void setChecked(boolean isChecked) {
		checked = isChecked;
		if (checkedRes != 0)
			setImageResource(checked ? checkedRes : uncheckedRes);
		if (listener != null)
			listener.onChecked(checked);
	}

	public void setListener(MyCheckBoxListener listener) {
		this.listener = listener;
	}

	public MyCheckBoxListener getListener() {
		return listener;
	}
}
