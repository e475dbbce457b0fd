/*
 * Renders a product list page as HTML. The header template gets the manufacturer's name and the
 * sort-button state, each product becomes one row built from a per-language list item template,
 * and the footer is appended before the result is stored as the body part. Use the four-argument
 * constructor before rendering, since it supplies the product list, the ordering code and the row
 * template that renderBody, buildListItem and renderDeviceReadyScript all read. The row template's
 * id also decides which click handler the device-ready script attaches to the list items.
 */
package hu.jalmetra.Makasz.Pages;

import android.text.TextUtils;

import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Pages.CPList;
import hu.jalmetra.EContentViewer.Pages.CPListItem;
import hu.jalmetra.EContentViewer.Pages.ContentPage;
import hu.jalmetra.Makasz.Activity.MyContentViewActivity;
import hu.jalmetra.Makasz.MyApplicationContext;
import hu.jalmetra.Makasz.db.DAO.ManufacturerDAO;
import hu.jalmetra.Makasz.model.Manufacturer;
import hu.jalmetra.Makasz.model.Product;

import java.util.List;

/**
 * Oldalelem: Felsorolás termékekből
 *
 */
public class CPProductList extends CPList {

    /**
     * Row template shared by buildListItem and renderDeviceReadyScript. An id of 0 means there is
     * no usable template: rows then come out empty and the click handler switches to content
     * links.
     */
    protected ContentPage listItem = null;
    
    private List<Product> products;
    private Manufacturer manufacturer;
    /**
     * Ordering code from the caller. It only changes which sort button the header marks active;
     * products keep the order they were given in.
     */
    private int ordering;
    
    public CPProductList(int _id, String _lang) {
    	super(_id, _lang);
    }

	public CPProductList(int _id, String _lang, List<Product> _products, int _ordering) {
		super(_id, _lang);

		products = _products;
		lang = _lang;
		ordering = _ordering;
		
		if ((products != null) && (!products.isEmpty())) {
			// The header's manufacturer comes from the first product only. For a null or empty
			// list it stays null, and the name placeholder is replaced with an empty string.
			manufacturer = ManufacturerDAO.getInstance(getContext()).selectById(products.get(0).getManufacturerId());
		}
		
		listItem = new CPListItem(MyApplicationContext.getProductListItem(_lang), _lang);
	}    
	
	@Override
	protected void renderBody() {
        String body = "";
		
        if (getContent().getContent_start() != null) {
        	String headerContent = getContent().getContent_start();        	

    		headerContent = headerContent.replace("<!-- PH_MANUFACTURER_NAME_PH -->", manufacturer != null ? TextUtils.htmlEncode(manufacturer.getName()) : "");

    		if (ordering == -3) {
    			// ABC szerinti sorrend
    			headerContent = headerContent.replace("btn-sort-distance_aktiv", "btn-sort-distance");
    		}
    		else if ((ordering == 9999) || (ordering == MyContentViewActivity.ORDERING_TO_POSITION) || (ordering == MyContentViewActivity.ORDERING_TO_PLACE)) {
    			// Resetting to the inactive class first avoids a doubled suffix.
    			// "btn-sort-distance_aktiv" becomes "btn-sort-distance" and then
    			// "btn-sort-distance_aktiv" again, instead of "btn-sort-distance_aktiv_aktiv".
    			headerContent = headerContent.replace("btn-sort-distance_aktiv", "btn-sort-distance").replace("btn-sort-distance", "btn-sort-distance_aktiv");
    			headerContent = headerContent.replace("btn-sort-name_aktiv", "btn-sort-name");
    		}
        	body += headerContent;
        }
           
		for (Product product : products) {
			String listItemCode = buildListItem(product);
			body = body.concat(listItemCode);			
		}                  
		
		// With no products, buildListItem(null) returns an empty string, so the body is only
		// header and footer.
		if (products.size() == 0) {
			body = body.concat(buildListItem(null));			
		}

		body = body.concat(getContent().getContent_end());
		
        setContentPart(Enums.PagePartName.ptnBody, body);
	}	
	
	/**
	 * Listaelem html kódjának készítése
	 */
	protected String buildListItem(Product _product) {
		String result = "";

		// Nincs megjelenítendő elem
		if (_product == null) {
			return result;
		}

		if ((listItem != null) && (listItem.getId() != 0)) {
			// Without a template, result stays empty and the replacements below change nothing.
			// The title is HTML-encoded but the description goes in unchanged, so any markup in it
			// is rendered.
			result = listItem.getContent().getContent_start();
		}

		// Listaelemek összeállítása
		result = result
			.replace("<!-- PH_TITLE_PH -->", TextUtils.htmlEncode(_product.getName()))
			.replace("<!-- PH_DESCRIPTION_PH -->", _product.getDescription());
		
		return result;
	}	
    
    /**
     * Function scripts called after onDeviceReady
     */
    @Override
    protected void renderDeviceReadyScript() {
       
    	super.renderDeviceReadyScript();
    	
        // Function switching toggle buttons
    	StringBuilder script = new StringBuilder();
        // Clicking an element with class off or on swaps the two classes. Returning false stops
        // the click's default action and its bubbling.
        script.append("$('.off,.on').click(function() {");
        script.append("   if ($(this).hasClass('off')) {");
        script.append("     $(this).removeClass('off').addClass('on');");
        script.append("   }");
        script.append("   else if ($(this).hasClass('on')) {");
        script.append("     $(this).removeClass('on').addClass('off');");
        script.append("   }");
        script.append("   return false;");
        script.append("});");
        
        // Listaelemre kattintás kezelés.
        if ((listItem != null) && (listItem.getId() != 0)) {
        	// Szabvány listaelem:
            script.append("$('li').click(function(){MyPlugin.navigateSupplierContent($(this).closest('li').attr('supplier_id'));});");
        }
        else {
        	// Egyéb listák:
        	script.append("$('li').click(function(){MyPlugin.linkMe($(this).closest('li').attr('content_id'));});");        	
        }      
        
        setContentPart(Enums.PagePartName.ptnDeviceReadyScript, script.toString());
    }		
	
}
