package hu.jalmetra.EContentViewer.Pages;

import android.content.Context;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums.PagePartName;

import java.util.HashMap;

/**
 * A viewer page, rendered to one HTML string: a head with jQuery and the functions the content
 * calls, then the body part, the script part and the part run when the document is ready.
 */
public abstract class PageBase {

	public static final String JQUERY_URL = "file:///android_asset/www/jquery.min.js";
	static final String HEAD_SCRIPT = "function linkMe(id){MyPlugin.linkMe(String(id));}\n"
			+ "function linkNative(text){MyPlugin.linkNative(String(text));}\n"
			+ "function linkOrder(id){MyPlugin.linkOrder(String(id));}\n"
			+ "function linkMap(id){MyPlugin.linkMap(String(id));}\n";

	protected int id;
	protected String lang;
	private final HashMap<PagePartName, String> parts = new HashMap<>();

	public PageBase(int _id, String _lang) {
		id = _id;
		lang = _lang;
	}

	public int getId() {
		return id;
	}

	public Context getContext() {
		return ApplicationContext.getAppContext();
	}

	public void setContentPart(PagePartName name, String value) {
		parts.put(name, value);
	}

	protected String part(PagePartName name) {
		String value = parts.get(name);
		return value == null ? "" : value;
	}

	protected abstract void renderBody();

	protected void renderDeviceReadyScript() {
	}

	/**
	 * HTML of list item i for the page's endless scrolling, null when there is none.
	 */
	public String getListItemHtml(int i) {
		return null;
	}

	public String render() {
		renderBody();
		renderDeviceReadyScript();
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<script src=\"" + JQUERY_URL + "\"></script><script>" + HEAD_SCRIPT + "</script></head><body>"
				+ part(PagePartName.ptnBody) + "<script>" + part(PagePartName.ptnScript)
				+ "\n$(document).ready(function(){" + part(PagePartName.ptnDeviceReadyScript) + "});</script></body></html>";
	}
}
