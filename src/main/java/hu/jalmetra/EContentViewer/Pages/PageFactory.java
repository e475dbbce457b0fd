/*
 * Chooses the page class for one content row. createPage accepts only the content and project-list
 * page types, reads the row for (id, lang) to learn its type, and returns a new CPContent (type
 * 1), CPList (type 2) or CPDynamicList (type 22). Each of those reads the same row again in the
 * ContentPage constructor.
 */
package hu.jalmetra.EContentViewer.Pages;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Exceptions.ContentTypeNotSupportedException;
import hu.jalmetra.EContentViewer.Exceptions.PageTypeNotSupportedException;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;

/**
 * Builds the page of a content by its type: 1 content, 2 list, 22 dynamic list. The discount
 * pages (30, 31) are built by MyContentViewActivity.loadContentData.
 */
public class PageFactory {

	public PageBase createPage(Enums.PageType pageType, int id, String lang)
			throws PageTypeNotSupportedException, ContentTypeNotSupportedException {
		// Other page types are rejected before the database is touched.
		if (pageType != Enums.PageType.ptContent && pageType != Enums.PageType.ptProjectList) {
			throw new PageTypeNotSupportedException("Page type not supported: " + pageType);
		}
		// Only the type is used here; the page object loads its own copy of the row.
		Content content = ContentDAO.getInstance(ApplicationContext.getAppContext()).selectByPriKey(id, lang);
		switch (content.getType()) {
			case 1:
				return new CPContent(id, lang);
			case 2:
				return new CPList(id, lang);
			case 22:
				return new CPDynamicList(id, lang);
			default:
				throw new ContentTypeNotSupportedException("Content type not supported: " + content.getType());
		}
	}
}
