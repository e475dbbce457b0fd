package hu.jalmetra.EContentViewer;

import android.content.Context;

import hu.jalmetra.EContentViewer.cordova.CordovaWebView;

/**
 * The content viewer's web view: knows whether it shows the first page and whether the back button
 * is bound to the page.
 */
public class MyWebView extends CordovaWebView {

	protected boolean firstPage;
	protected boolean bound;

	public MyWebView(Context context) {
		super(context);
	}

	public void setFirstPage(boolean firstPage) {
		this.firstPage = firstPage;
	}

	public void bindButton(boolean override) {
		this.bound = override;
	}
}
