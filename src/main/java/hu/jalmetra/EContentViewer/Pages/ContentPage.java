package hu.jalmetra.EContentViewer.Pages;

import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;

/**
 * A page built on one content row (id, lang): its HTML is the content's start and end.
 */
public class ContentPage extends PageBase {

	private Content content;

	public ContentPage(int _id, String _lang) {
		super(_id, _lang);
		content = ContentDAO.getInstance(getContext()).selectByPriKey(_id, _lang);
	}

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	protected static String text(String s) {
		return s == null ? "" : s;
	}

	@Override
	protected void renderBody() {
		setContentPart(Enums.PagePartName.ptnBody, text(content.getContent_start()) + text(content.getContent_end()));
	}
}
