/*
 * Builds a manufacturer's detail page. The constructor treats the page id as the manufacturer id,
 * loads that manufacturer with its stores and products, and sets the page content to the
 * per-language manufacturer page template. renderBody first tags the favourite and rating buttons
 * with ids. buildSupplierHtml then fills the template's placeholders from the loaded data and
 * hides the stores and products buttons when those lists are empty, and the footer is appended
 * last. Placeholders for missing data stay in place as HTML comments, so they render as nothing.
 */
package hu.jalmetra.Makasz.Pages;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Pages.CPContent;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Bean.ProjectParam;
import hu.jalmetra.EContentViewer.db.DAO.ProjectParamDAO;
import hu.jalmetra.Makasz.MyApplicationContext;
import hu.jalmetra.Makasz.db.DAO.ManufacturerDAO;
import hu.jalmetra.Makasz.db.DAO.MyContentDAO;
import hu.jalmetra.Makasz.db.DAO.ProductDAO;
import hu.jalmetra.Makasz.db.DAO.StoreDAO;
import hu.jalmetra.Makasz.model.Manufacturer;
import hu.jalmetra.Makasz.model.Product;
import hu.jalmetra.Makasz.model.Store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Oldalelem: cég adatlapja
 *
 */
public class CPSupplierPage extends CPContent {
	
    /**
     * Active and inactive class names for the favourite and rating buttons. Both forms begin with
     * the prefix that renderBody matches when it adds ids.
     */
    public final static String KEDVENC_ON = "kedvencek-gomb_aktiv";
    public final static String KEDVENC_OFF = "kedvencek-gomb";
    public final static String ERTEKELES_ON = "ertekeles-gomb_aktiv";
    public final static String ERTEKELES_OFF = "ertekeles-gomb";
    
	private Manufacturer manufacturer;
	private List<Store> stores;
	private List<Product> products;    
    private Map<Integer, Pair<Integer, Integer>> iconMap = new HashMap<>();
	private ProjectParam pp;

	/**
	 * Cég oldal konstruktora
	 */
	public CPSupplierPage(int _id, String _lang) {
		super(_id, _lang);
		iconMap = MyApplicationContext.getCategoryIcons();
		
        // Betöltjük a megadott gyártót
    	manufacturer = ManufacturerDAO.getInstance(getContext()).selectById(_id);
    	
    	// Lekérdezzük a gyárthóhoz tartozó üzleteket
    	StoreDAO storeDAO = StoreDAO.getInstance(getContext());
    	// Stores and products are used here only to decide, in buildSupplierHtml, whether their
    	// buttons are shown.
    	stores = storeDAO.selectAllByManufacturer(_id);	
    	
    	// Lekérdezzük a gyárthóhoz tartozó termékeket
    	ProductDAO productDAO = ProductDAO.getInstance(getContext());
    	products = productDAO.selectAllByManufacturer(_id);	

		MyContentDAO myContentDAO = MyContentDAO.getInstance(getContext());
		// The body template is looked up by the manufacturer page id for the language, not by _id,
		// which only selects the manufacturer.
		setContent(myContentDAO.selectById(MyApplicationContext.getManufacturerPage(_lang)));			
		
		Log.d("CPSupplierPage", "1");
	}
	
	protected String buildSupplierHtml(String _content) {
		String html = "";

		Log.d("buildSupplierHtml", "1");
		
		String supplierHtml = _content;
		
		// If no manufacturer is found, html stays empty, so the body becomes just the footer.
		if (manufacturer != null) {

	        if (stores == null || stores.isEmpty()) {
	     	   // An inline display:none keeps the button markup but hides it. This only matches
	     	   // when the div's opening tag is exactly as written here.
	     	   supplierHtml = supplierHtml.replace("<div class=\"button-stores\">",  "<div class=\"button-stores\" style=\"display:none\">");
	        }
	        
	        if (products == null || products.isEmpty()) {
		       supplierHtml = supplierHtml.replace("<div class=\"button-products\">",  "<div class=\"button-products\" style=\"display:none\">");	        	
	        }
			
			html = supplierHtml.replace("<!-- PH_TITLE_PH -->", TextUtils.htmlEncode(manufacturer.getName()));
			
			// The description is skipped when empty or the literal text "null". It is inserted
			// without encoding, so its markup renders, while the short description below is
			// encoded.
			if (!TextUtils.isEmpty(manufacturer.getDescription()) 
				 && !manufacturer.getDescription().equals("null")) {
				html = html.replace("<!-- PH_DESCRIPTION_PH -->", manufacturer.getDescription());
			}
			
			if (!TextUtils.isEmpty(manufacturer.getShortDescription())
			     && !manufacturer.getShortDescription().equals("null")) {
				
				html = html.replace("<!-- PH_SHORT_DESC_PH -->", TextUtils.htmlEncode(manufacturer.getShortDescription()));
			}
			
			if (!Toolkit.isNullOrEmpty(manufacturer.getWebsiteUrl())
				&& !manufacturer.getWebsiteUrl().equals("null")) {
				
				html = html.replace("<!-- PH_HOMEPAGE_PH -->", "<div class=\"homepage\"><div class=\"image\"></div>" +
																	   "<div class=\"value\"><a href=\"" +  TextUtils.htmlEncode(manufacturer.getWebsiteUrl()) + "\">" + 
																	   TextUtils.htmlEncode(manufacturer.getWebsiteUrl()) + "</a></div>" +
																       "</div>");
			}
				
			if (!Toolkit.isNullOrEmpty(manufacturer.getEmail())) {
				html = html.replace("<!-- PH_EMAIL_PH -->", "<div class=\"email\"><div class=\"image\"></div><div class=\"value\"><a href=\"mailto:" + 
						   TextUtils.htmlEncode(manufacturer.getEmail()) + "\">" +  TextUtils.htmlEncode(manufacturer.getEmail()) + "</a></div>" +
						   "</div>");
			}            
            List<String> phones = new ArrayList<>();	
            
            // The phone field is split on commas and must be non-null, because the tokenizer is
            // built from it without a check. Empty tokens are dropped but none are trimmed, so
            // "111, 222" yields "111" and " 222".
            StringTokenizer tokenizer = new StringTokenizer(manufacturer.getPhone(), ",");
            while (tokenizer.hasMoreTokens()) {
                phones.add(tokenizer.nextToken());
            }          		
			
			String allPhones = "";
			for(int i = 0; i < phones.size(); i++) {
				// Each number gets its own link, and every link but the last carries ", " in its
				// text. For example, "1,2" gives the links "1, " and "2".
				allPhones += "<div class=\"value\"><a href=\"tel:" + TextUtils.htmlEncode(phones.get(i)) + "\">" +
														     TextUtils.htmlEncode(phones.get(i)) + (i == phones.size()-1 ? "" : ", ") + "</a></div>";
			}
			
			if (!phones.isEmpty()) {
				html = html.replace("<!-- PH_PHONENUMBER_PH -->", "<div class=\"phonenumber\"><div class=\"image\"></div>" +
																	       allPhones + 
																       "</div>");
			}
			
            // Card ids 1 to 4 each enable one card badge, linked to a URL from the project
            // parameters. Each of the four URLs is looked up whether or not the card is accepted.
            String makasz = ProjectParamDAO.getInstance(getContext()).selectByKey("card_makasz_url").getValue();
            if (manufacturer.getAcceptedCardIds().contains(1)) {
                html = html.replace("<!-- PH_KARTYA_MAKASZ_PH -->", "<a href=\"" + makasz + "\" target=\"_blank\"><div class=\"card makasz\"><div class=\"icon\"></div><div class=\"name\">" + "MAKASZ" + "</div></div></a>");
            }
            
            String myfitness = ProjectParamDAO.getInstance(getContext()).selectByKey("card_myfitness_url").getValue();
            if (manufacturer.getAcceptedCardIds().contains(2)) {
                html = html.replace("<!-- PH_KARTYA_MYFITNESS_PH -->", "<a href=\"" + myfitness + "\" target=\"_blank\"><div class=\"card myfitness\"><div class=\"icon\"></div><div class=\"name\">" + "My Fitness Card" + "</div></div></a>");
            }
            
            String mylady = ProjectParamDAO.getInstance(getContext()).selectByKey("card_mylady_url").getValue();
            if (manufacturer.getAcceptedCardIds().contains(3)) {
                html = html.replace("<!-- PH_KARTYA_MYLADY_PH -->", "<a href=\"" + mylady + "\" target=\"_blank\"><div class=\"card mylady\"><div class=\"icon\"></div><div class=\"name\">" + "My Lady Card" + "</div></div></a>");
            }

            String mybaby = ProjectParamDAO.getInstance(getContext()).selectByKey("card_mybaby_url").getValue();
            if (manufacturer.getAcceptedCardIds().contains(4)) {
                html = html.replace("<!-- PH_KARTYA_MYBABY_PH -->", "<a href=\"" + mybaby + "\" target=\"_blank\"><div class=\"card mybaby\"><div class=\"icon\"></div><div class=\"name\">" + "My Baby Card" + "</div></div></a>");
            }
		}
		return html;
	}
	
	@Override
	protected void renderBody() {
		String body;
        
		Log.d("renderBody", "1");
        
		// A missing template or an empty start leaves the body completely empty, footer included.
		if (getContent() != null && !Toolkit.isNullOrEmpty(getContent().getContent_start())) {
        	
        	// Ids are added before the placeholders are filled. fav and rate go in front of any
        	// class attribute beginning with kedvencek-gomb or ertekeles-gomb, so both the active
        	// and the inactive forms receive them.
        	String supplierHtml = buildSupplierHtml(getContent()
        	.getContent_start()
        	.replace("class=\"kedvencek-gomb", "id=\"" + "fav" + "\" class=\"kedvencek-gomb")
		    .replace("class=\"ertekeles-gomb", "id=\"" + "rate" + "\" class=\"ertekeles-gomb"));
        	
        	body = supplierHtml.concat(getContent().getContent_end());
        }
        else {
        	body = "";
        }          
        
        setContentPart(Enums.PagePartName.ptnBody, body);
    }
}
