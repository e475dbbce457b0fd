package com.tinymission.rss;

/**
 * Stand-in for com.tinymission.rss.Item (the RSS library the app was built with, not served by
 * any registry): one item of a feed.
 */
public class Item {

	private final String title;
	private final String link;

	public Item(String title, String link) {
		this.title = title;
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}
}
