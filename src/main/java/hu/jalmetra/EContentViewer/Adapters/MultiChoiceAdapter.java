/*
 * Keeps the checked state in its own array, one flag per category by position, and each row's
 * checkbox listener writes into it, so states survive row recycling; getSelectedCategories reads
 * the flags back as category ids.
 */
package hu.jalmetra.EContentViewer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.MyCheckBox;
import hu.jalmetra.EContentViewer.db.Bean.ContentCategory;
import hu.jalmetra.Makasz.R;

import java.util.ArrayList;

/**
 * A checkable row per category of a dynamic list page. The rows start from the selected ids; with
 * no selection yet, every category that is not optional starts checked.
 */
public class MultiChoiceAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<ContentCategory> categories;
	private final boolean[] checked;

	public MultiChoiceAdapter(Context context, ArrayList<ContentCategory> categories, boolean[] optional, int contentId, ArrayList<Integer> selected) {
		this.context = context;
		this.categories = categories;
		checked = new boolean[categories.size()];
		// Example: ids 5 and 7 with selected [7] give false, true; with selected null and optional
		// [true, false] they also give false, true. With selected null, optional needs an entry
		// for every category.
		for (int i = 0; i < checked.length; i++)
			checked[i] = selected != null ? selected.contains(categories.get(i).getId()) : !optional[i];
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public ContentCategory getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return categories.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.row_category, parent, false);
		MyCheckBox cb = (MyCheckBox) row.findViewById(R.id.checkBox);
		((TextView) row.findViewById(R.id.textView)).setText(categories.get(position).getName());
		// Cleared first because setChecked reports to the listener, and a recycled row's old
		// listener would write this state into another position's flag.
		cb.setListener(null);
		cb.setDrawable(R.drawable.cb_checked, R.drawable.cb_unchecked);
		cb.setChecked(checked[position]);
		// Captures this row's position so a tap updates the right flag.
		cb.setListener(new MyCheckBox.MyCheckBoxListener() {
			@Override
			public void onChecked(boolean isChecked) {
				checked[position] = isChecked;
			}
		});
		return row;
	}

	/** The ids of the checked categories. */
	public ArrayList<Integer> getSelectedCategories() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < checked.length; i++) {
			if (checked[i])
				ids.add(categories.get(i).getId());
		}
		return ids;
	}
}
