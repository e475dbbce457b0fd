package hu.jalmetra.EContentViewer.Pages;

import hu.jalmetra.EContentViewer.db.Bean.Content;

import java.util.ArrayList;

/**
 * Dynamic list page (content type 22): a list whose items the viewer selects and orders.
 */
public class CPDynamicList extends CPList {

	public CPDynamicList(int _id, String _lang) {
		super(_id, _lang);
	}

	public CPDynamicList(int _id, String _lang, ArrayList<Content> _listItems) {
		super(_id, _lang);
		listItems = _listItems;
	}
}
