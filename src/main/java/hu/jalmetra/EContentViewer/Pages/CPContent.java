package hu.jalmetra.EContentViewer.Pages;

/**
 * Content page (content type 1).
 */
public class CPContent extends ContentPage {

	public CPContent(int _id, String _lang) {
		super(_id, _lang);
	}
}
