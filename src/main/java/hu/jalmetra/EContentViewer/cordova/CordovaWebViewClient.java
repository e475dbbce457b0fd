package hu.jalmetra.EContentViewer.cordova;

import android.app.Activity;
import android.webkit.WebViewClient;

/**
 * Web view client of the content viewer; subclasses decide where links go.
 */
public class CordovaWebViewClient extends WebViewClient {

	protected Activity cordova;
	protected CordovaWebView appView;

	public CordovaWebViewClient(Activity cordova, CordovaWebView view) {
		this.cordova = cordova;
		this.appView = view;
	}

	public void setWebView(CordovaWebView view) {
		this.appView = view;
	}
}
