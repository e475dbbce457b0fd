/*
 * Renders a list page body from ready-made list item contents: the header, then the content_start
 * of at most the first ten items, skipping null ones, then the footer.
 */
package hu.jalmetra.Makasz.Pages;

import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Pages.CPDynamicList;
import hu.jalmetra.EContentViewer.db.Bean.Content;

import java.util.ArrayList;

public class MyCPDynamicList extends CPDynamicList {

    public MyCPDynamicList(int _id, String _lang) {
    	super(_id, _lang);
    }

	/**
	 * The passed list replaces the inherited listItems. The two-argument constructor leaves that
	 * field to the base class.
	 */
	public MyCPDynamicList(int _id, String _lang, ArrayList<Content> _listItems) {
		super(_id, _lang);

		// Listaelemek átvétele
		listItems = _listItems;
	}	
    
	@Override
	protected void renderBody() {
        String body = "";
		
        // A null header or footer is simply left out.
        if (getContent().getContent_start() != null) {
        	body += getContent().getContent_start();        	
        }
        
        // Legfeljebb 10 listaelem jelenik meg
        int maxVal = listItems.size() < 10 ? listItems.size() : 10;
        
		for (int i = 0; i < maxVal; i++) {
			Content listItem = listItems.get(i);    			
			
			String listItemCode = listItem.getContent_start();
			
			if (listItemCode != null) {
				body = body.concat(listItemCode);
			}    			
		}                  

		if (getContent().getContent_end() != null) {
			body = body.concat(getContent().getContent_end());
		}
		
        setContentPart(Enums.PagePartName.ptnBody, body);

	}
}
