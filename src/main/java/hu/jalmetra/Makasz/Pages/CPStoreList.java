/*
 * Renders a store list page as HTML in the same way as the product list, but each row also carries
 * a map link, optional phone and email links and, for distance orderings, the distance from a
 * given location. The four-argument constructor stores the list, the ordering and the location.
 * For ordering 9999 with a location, it also sorts the stores nearest first in place, so
 * renderBody later emits them in that order. buildListItem builds each row on its own from the
 * shared template and location.
 */
package hu.jalmetra.Makasz.Pages;

import android.location.Location;
import android.text.TextUtils;

import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Pages.CPList;
import hu.jalmetra.EContentViewer.Pages.CPListItem;
import hu.jalmetra.EContentViewer.Pages.ContentPage;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.Makasz.Activity.MyContentViewActivity;
import hu.jalmetra.Makasz.MyApplicationContext;
import hu.jalmetra.Makasz.db.DAO.ManufacturerDAO;
import hu.jalmetra.Makasz.model.Manufacturer;
import hu.jalmetra.Makasz.model.Store;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Oldalelem: Felsorolás üzletekből
 *
 */
public class CPStoreList extends CPList {

    protected ContentPage listItem = null;
    
    private List<Store> stores;
    private Manufacturer manufacturer;
    private int ordering;
    /**
     * Reference point for sorting and for the distances shown in rows. When it is null, nothing is
     * sorted and no distance is shown.
     */
    private Location location;
    
    public CPStoreList(int _id, String _lang) {
    	super(_id, _lang);
    }

	public CPStoreList(int _id, String _lang, List<Store> _stores, int _ordering, 
					   Location _location) {
		super(_id, _lang);

		stores = _stores;
		lang = _lang;
		ordering = _ordering;
		location = _location;
		
		if ((stores != null) && (!stores.isEmpty())) {
			manufacturer = ManufacturerDAO.getInstance(getContext()).selectById(stores.get(0).getManufacturerId());
		}
		
		listItem = new CPListItem(MyApplicationContext.getStoreListItem(_lang), _lang);
		
	    // Sort stores by "location"
	    if (ordering == 9999) {
	    	if (location != null) {
	    		
	    		// Collections.sort reorders the caller's list itself, so the caller sees the new
	    		// order too. Only ordering 9999 sorts here; the other distance orderings show
	    		// distances but keep the given order.
	    		Collections.sort(stores, new Comparator<Store>() {
	    			// These two Location objects are reused for every comparison instead of being
	    			// allocated per call. Both coordinates are overwritten on each call, so a
	    			// comparison never carries values over from the previous one.
	    			Location l1 = new Location("");
	    			Location l2 = new Location("");
	    			
	    			@Override
	    			public int compare(Store s1, Store s2) {
                        l1.setLatitude(s1.getLatitude());
                        l1.setLongitude(s1.getLongitude());

                        l2.setLatitude(s2.getLatitude());
                        l2.setLongitude(s2.getLongitude());
	    				
                        // distanceTo returns metres. Float.compare below orders ascending, so the
                        // nearest store comes first.
                        float distance1 = location.distanceTo(l1);
                        float distance2 = location.distanceTo(l2);
                        
	    				return Float.compare(distance1, distance2);
	    			}
				});
	    	}
	    }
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
    			// Same reset as in the product list: clearing the active suffix first keeps a
    			// template that already marks distance as active from ending up with
    			// "_aktiv_aktiv".
    			headerContent = headerContent.replace("btn-sort-distance_aktiv", "btn-sort-distance").replace("btn-sort-distance", "btn-sort-distance_aktiv");
    			headerContent = headerContent.replace("btn-sort-name_aktiv", "btn-sort-name");
    		}
        	body += headerContent;
        }

		for (Store store : stores) {
			String listItemCode = buildListItem(store);
			body = body.concat(listItemCode);			
		}                  
			
		if (stores.size() == 0) {
			body = body.concat(buildListItem(null));			
		}                  

		body = body.concat(getContent().getContent_end());

        setContentPart(Enums.PagePartName.ptnBody, body);
	}	
	
	/**
	 * Listaelem html kódjának készítése
	 */
	protected String buildListItem(Store _store) {
		String result = "";

		// Nincs megjelenítendő elem
		if (_store == null) {
			return result;
		}

		if ((listItem != null) && (listItem.getId() != 0)) {
			// A template id of 0 leaves result empty, so none of the placeholders below are found.
			// The address becomes a maps link whose daddr is latitude,longitude, with the encoded
			// zip code, city and street as link text.
			result = listItem.getContent().getContent_start();
		}		
		
		// Listaelemek összeállítása
		result = result
		.replace("<!-- PH_TITLE_PH -->", TextUtils.htmlEncode(_store.getName()))
		.replace("<!-- PH_FULL_ADDRESS_PH -->", "<div class=\"homepage\"><div class=\"image\"></div><div class=\"value\"><a href=\"http://maps.google.com/maps?" + 
			"daddr=" + _store.getLatitude() + "," + _store.getLongitude() + "\">" + 
			TextUtils.htmlEncode(_store.getZipCode() + " " +	_store.getCity() + ", " +
			_store.getAddress()) +	"</a></div></div>");
		
		// Telefonszám
		if (!Toolkit.isNullOrEmpty(_store.getPhone()) && !_store.getPhone().equalsIgnoreCase("null")) {
			// The phone is skipped when empty or when it is the literal text "null" in any letter
			// case. The placeholder then stays as an HTML comment and shows nothing.
			result = result
				.replace("<!-- PH_PHONENUMBER_PH -->", "<div class=\"phonenumber\"><div class=\"image\"></div>" +
																       "<div class=\"value\"><a href=\"tel:" +  TextUtils.htmlEncode(_store.getPhone()) + "\">" + 
						   															   TextUtils.htmlEncode(_store.getPhone()) + "</a></div>" +
																       "</div>");
		}
		
		// Email
		if (!Toolkit.isNullOrEmpty(_store.getEmail()) && !_store.getEmail().equalsIgnoreCase("null")) {
			// The email follows the same empty-or-"null" rule as the phone.
			result = result
				.replace("<!-- PH_EMAIL_PH -->", "<div class=\"email\"><div class=\"value\"><a href=\"mailto:" + 
						   TextUtils.htmlEncode(_store.getEmail()) + "\">" +  TextUtils.htmlEncode(_store.getEmail()) + "</a></div>" +
						   "</div>");
		}

        // Legkisebb távolság?
        if ((ordering == 9999) || (ordering == MyContentViewActivity.ORDERING_TO_POSITION) || (ordering == MyContentViewActivity.ORDERING_TO_PLACE)) {
	        // Kiszámoljuk a megadott ponttól mérhető távolságot, és megjelenítünk.
	        if (location != null) {
	        	Location l1 = new Location("");
                l1.setLatitude(_store.getLatitude());
                l1.setLongitude(_store.getLongitude());
                float distance = location.distanceTo(l1);
                // Worked example: 1234 m gives 1.234 km, shown as "1.2 km" with the default
                // locale's decimal separator. 850.7 m gives 0.8507 km, which is below 1, so it
                // shows as "850 m" because the cast truncates.
                float distanceInKm = distance / 1000;
                
                // "Distance" megjelenítése
                result = result.replace("@DISTANCE@", distanceInKm >= 1? String.format("%.1f", distanceInKm) + " km" : (int)distance + " m");
                // Renaming the class from distance_hide to distance is what makes the distance
                // element visible. Without a location the hidden class stays.
                result = result.replace("distance_hide", "distance");                
	        }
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
