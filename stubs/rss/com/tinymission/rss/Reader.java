package com.tinymission.rss;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the feed reader of com.tinymission.rss (not served by any registry): fetches an RSS
 * 2.0 feed and returns its items. Blocks, so it runs off the UI thread.
 */
public class Reader {

	public static ArrayList<Item> fetch(String url) throws Exception {
		ArrayList<Item> items = new ArrayList<>();
		try (InputStream in = new URL(url).openStream()) {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("item");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				items.add(new Item(text(e, "title"), text(e, "link")));
			}
		}
		return items;
	}

	private static String text(Element e, String tag) {
		NodeList nodes = e.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
	}
}
