package hu.jalmetra.EContentViewer.Pages;

import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.DAO.ContentToContentDAO;

import java.util.ArrayList;

/**
 * List page (content type 2): the content's start, the HTML of its items (its children in the
 * editor's order, each one's content start), then the content's end.
 */
public class CPList extends ContentPage {

	protected ArrayList<Content> listItems;

	public CPList(int _id, String _lang) {
		super(_id, _lang);
	}

	@Override
	protected void renderBody() {
		if (listItems == null) {
			listItems = ContentToContentDAO.getInstance(getContext()).getChildrenOrderedAndSelected(id, lang, 0, null);
		}
		StringBuilder body = new StringBuilder(text(getContent().getContent_start()));
		for (Content item : listItems) {
			body.append(text(item.getContent_start()));
		}
		setContentPart(Enums.PagePartName.ptnBody, body.append(text(getContent().getContent_end())).toString());
	}

	@Override
	public String getListItemHtml(int i) {
		return listItems != null && i < listItems.size() ? listItems.get(i).getContent_start() : null;
	}
}
