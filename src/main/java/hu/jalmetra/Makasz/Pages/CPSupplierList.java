/*
 * Renders a manufacturer list page. The constructor loads the manufacturers for a list of ids and
 * can sort them by city. renderBody places one row per manufacturer between the header and the
 * footer. buildListItem fills each row with name, short description and discount rate and, when a
 * location is given, the distance to that manufacturer's nearest store. Rows carry supplier_id and
 * content_id attributes, which the click handler from renderDeviceReadyScript reads to navigate.
 */
package hu.jalmetra.Makasz.Pages;

import android.location.Location;
import android.text.TextUtils;

import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Pages.CPList;
import hu.jalmetra.EContentViewer.Pages.CPListItem;
import hu.jalmetra.EContentViewer.Pages.ContentPage;
import hu.jalmetra.Makasz.Activity.MyContentViewActivity;
import hu.jalmetra.Makasz.MyApplicationContext;
import hu.jalmetra.Makasz.db.DAO.ManufacturerDAO;
import hu.jalmetra.Makasz.db.DAO.StoreDAO;
import hu.jalmetra.Makasz.model.Manufacturer;
import hu.jalmetra.Makasz.model.Store;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Oldalelem: cég lista
 *
 */
public class CPSupplierList extends CPList {

	private int maxNum = 14;
	
    protected ContentPage listItem = null;
    
    private List<Manufacturer> manufacturers;
    private int ordering;
    /**
     * Reference point for distances. When it is null, no row shows a distance.
     */
    private Location location;
    
    public CPSupplierList(int _id, String _lang) {
    	super(_id, _lang);
    }

    /**
     * Cég lista konstruktora
     */
    public CPSupplierList(int _id, String _lang, List<Integer> _ids, int _ordering,
    		              Location _location) {
    	super(_id, _lang);
    	
    	lang = _lang;
    	ordering = _ordering;
    	location = _location;
    	
    	listItem = new CPListItem(MyApplicationContext.getManufacturerListItem(_lang), _lang);
    	
        // Lekérdezzük a megadott gyártókat
        manufacturers = ManufacturerDAO.getInstance(getContext()).select(_ids);
        
        if (_ordering == -5) {
        	// Sort them by city
        	Collections.sort(manufacturers, new Comparator<Manufacturer>() {
				@Override
				public int compare(Manufacturer m1, Manufacturer m2) {
					// String.compareTo compares UTF-16 code units, so the order is case-sensitive:
					// "Zalaegerszeg" sorts before "debrecen".
					return m1.getCity().compareTo(m2.getCity());
				}
			});
        }
    }
	
	@Override
	protected void renderBody() {
        String body = "";
		
        if (getContent().getContent_start() != null) {
        	String headerContent = getContent().getContent_start();        	
        	
    		// This header uses abc-sorrend-gomb and legkozelebb-gomb as class names. It only adds
    		// the _aktiv suffix to the matching button and never removes one.
    		if (ordering == -3) {
    			// ABC szerinti sorrend
    			headerContent = headerContent.replace("abc-sorrend-gomb", "abc-sorrend-gomb_aktiv");
    		}
    		else if ((ordering == 9999) || (ordering == MyContentViewActivity.ORDERING_TO_POSITION) || (ordering == MyContentViewActivity.ORDERING_TO_PLACE)) {
    			headerContent = headerContent.replace("legkozelebb-gomb", "legkozelebb-gomb_aktiv");
    		}    		
    		
    		// The map button is inserted whatever the ordering. Its onClick calls linkMap with an
    		// empty argument.
    		headerContent = headerContent.replace("<!-- PH_BUTTONS_MAPVIEW_PH -->",
    											  "<div class=\"round button-group\"><a onClick=linkMap('')>" +
    											  "<div class=\"button-map\">" + 
    											  "<div class=\"icon\"></div>" +    											  
    											  "</div></a></div>");
    		
        	body += headerContent;
        }
        
		for (Manufacturer manufacturer : manufacturers) {
			String listItemCode = buildListItem(manufacturer);
			body = body.concat(listItemCode);			
		}                  
		
		if (manufacturers.size() == 0) {
			body = body.concat(buildListItem(null));			
		}

		body = body.concat(getContent().getContent_end());
		
        setContentPart(Enums.PagePartName.ptnBody, body);
	}	
	
	/**
	 * Listaelem html kódjának készítése
	 */
	protected String buildListItem(Manufacturer _manufacturer) {
		String result = "";
		
		// Nincs megjelenítendő elem
		if (_manufacturer == null) {
			return result;
		}

		// With a template present, every plain <li> tag gets supplier_id set to the manufacturer
		// id and content_id set to this page's id, and the click handler reads these attributes. A
		// null short description or discount rate is shown as empty.
		if ((listItem != null) && (listItem.getId() != 0)) {
			result = listItem.getContent().getContent_start();
		}
		
		// Listaelemek összeállítása
		result = result
			.replace("<li>", String.format("<li supplier_id='%d' content_id='%d'>", _manufacturer.getId(), id))
			.replace("<!-- PH_TITLE_PH -->", TextUtils.htmlEncode(_manufacturer.getName()))
			.replace("<!-- PH_SHORT_DESC_PH -->", TextUtils.htmlEncode(_manufacturer.getShortDescription() == null ? "" : _manufacturer.getShortDescription()))
			.replace("<!-- PH_KEDVEZMENY_MAKASZ_PH -->", "<span>" + 
										   TextUtils.htmlEncode(String.valueOf(_manufacturer.getDiscountRate() == null ? "" :_manufacturer.getDiscountRate())) +
										   "</span>");
		
		// The distance is to the manufacturer's nearest store, as the search measures its stores;
		// a manufacturer with no store shows none.
		float distance = Float.MAX_VALUE;
		if (location != null) {
	        // This runs one store query per manufacturer row, and only when a location is set.
	        for (Store store : StoreDAO.getInstance(getContext()).selectAllByManufacturer(_manufacturer.getId())) {
	        	Location l1 = new Location("");
	        	l1.setLatitude(store.getLatitude());
	        	l1.setLongitude(store.getLongitude());
	        	distance = Math.min(distance, location.distanceTo(l1));
	        }
		}
		// Float.MAX_VALUE stands for "no distance". It remains when there is no location or the
		// manufacturer has no stores, and then @DISTANCE@ and the hidden class stay untouched.
		// Formatting matches the store list: 2500 m shows as "2.5 km", 640 m as "640 m".
		if (distance < Float.MAX_VALUE) {
	        float distanceInKm = distance / 1000;
            
            // "Distance" megjelenítése
            result = result.replace("@DISTANCE@", distanceInKm >= 1? String.format("%.1f", distanceInKm) + " km" : (int)distance
				  + " m");
            result = result.replace("distance_hide", "distance");
		}
		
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
