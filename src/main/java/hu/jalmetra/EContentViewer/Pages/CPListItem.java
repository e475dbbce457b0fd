package hu.jalmetra.EContentViewer.Pages;

/**
 * The template of a list's items: its content start is an item's HTML.
 */
public class CPListItem extends ContentPage {

	public CPListItem(int _id, String _lang) {
		super(_id, _lang);
	}
}
