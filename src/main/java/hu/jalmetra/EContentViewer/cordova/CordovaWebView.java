package hu.jalmetra.EContentViewer.cordova;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view the content pages are shown in.
 */
public class CordovaWebView extends WebView {

	public CordovaWebView(Context context) {
		super(context);
	}
}
