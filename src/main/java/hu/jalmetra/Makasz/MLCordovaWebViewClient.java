package hu.jalmetra.Makasz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import hu.jalmetra.EContentViewer.cordova.CordovaWebView;
import hu.jalmetra.EContentViewer.cordova.CordovaWebViewClient;

/**
 * Links of the content pages: the page's own files open in place, tel: in the dialer, mailto: in
 * the mail app, anything else (http, https) in the browser.
 */
public class MLCordovaWebViewClient extends CordovaWebViewClient {

	public MLCordovaWebViewClient(Activity activity, CordovaWebView view) {
		super(activity, view);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("file:")) {
			return false;
		}
		String action = url.startsWith("tel:") ? Intent.ACTION_DIAL
				: url.startsWith("mailto:") ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW;
		cordova.startActivity(new Intent(action, Uri.parse(url)));
		return true;
	}
}
