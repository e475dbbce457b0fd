package hu.jalmetra.EContentViewer.Pages;

import android.content.Context;
import android.location.Location;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Exceptions.ContentTypeNotSupportedException;
import hu.jalmetra.EContentViewer.Exceptions.PageTypeNotSupportedException;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.Bean.PageParam;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentToContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.PageParamDAO;
import hu.jalmetra.Makasz.MakaszMyLocation;
import hu.jalmetra.Makasz.MyApplicationContext;
import hu.jalmetra.Makasz.Pages.CPProductList;
import hu.jalmetra.Makasz.Pages.CPStoreList;
import hu.jalmetra.Makasz.Pages.CPSupplierList;
import hu.jalmetra.Makasz.Pages.CPSupplierPage;
import hu.jalmetra.Makasz.db.DAO.ManufacturerDAO;
import hu.jalmetra.Makasz.db.DAO.ProductDAO;
import hu.jalmetra.Makasz.db.DAO.StoreDAO;

/**
 * Builds the page of a content by its type: 1 content, 2 list, 22 dynamic list, 30 the current
 * manufacturer's page, 31 a discount data list chosen by the page's "sqlparam" (1 or missing
 * manufacturers, 2 products and 3 stores of the current manufacturer, 4 featured manufacturers).
 */
public class PageFactory {

	public PageBase createPage(Enums.PageType pageType, int id, String lang)
			throws PageTypeNotSupportedException, ContentTypeNotSupportedException {
		if (pageType != Enums.PageType.ptContent && pageType != Enums.PageType.ptProjectList) {
			throw new PageTypeNotSupportedException("Page type not supported: " + pageType);
		}
		Context ctx = ApplicationContext.getAppContext();
		Content content = ContentDAO.getInstance(ctx).selectByPriKey(id, lang);
		int manufacturerId = MyApplicationContext.currentManufacturerId;
		Location location = MakaszMyLocation.myLocation;
		switch (content.getType()) {
			case 1:
				return new CPContent(id, lang);
			case 2:
				return new CPList(id, lang);
			case 22:
				return new CPDynamicList(id, lang, ContentToContentDAO.getInstance(ctx).getChildrenOrderedAndSelected(id, lang, 0, null));
			case 30:
				return new CPSupplierPage(manufacturerId, lang);
			case 31:
				PageParam param = PageParamDAO.getInstance(ctx).selectByKey(id, "sqlparam");
				String sql = param == null ? "1" : param.getValue();
				if (sql.equals("2")) {
					return new CPProductList(id, lang, ProductDAO.getInstance(ctx).selectAllByManufacturer(manufacturerId), -3);
				} else if (sql.equals("3")) {
					return new CPStoreList(id, lang, StoreDAO.getInstance(ctx).selectAllByManufacturer(manufacturerId), -3, location);
				}
				return new CPSupplierList(id, lang, sql.equals("4") ? ManufacturerDAO.getInstance(ctx).selectAllFeaturedId() : null, -3, location);
			default:
				throw new ContentTypeNotSupportedException("Content type not supported: " + content.getType());
		}
	}
}
