/*
 * A WebChromeClient that stores the activity and web view it is given, for subclasses to use;
 * setWebView can replace the view later.
 */
package hu.jalmetra.EContentViewer.cordova;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * Chrome client of the content viewer.
 */
public class CordovaChromeClient extends WebChromeClient {

	protected Activity cordova;
	protected CordovaWebView appView;

	public CordovaChromeClient(Activity cordova, CordovaWebView view) {
		this.cordova = cordova;
		this.appView = view;
	}

	public void setWebView(CordovaWebView view) {
		this.appView = view;
	}
}
