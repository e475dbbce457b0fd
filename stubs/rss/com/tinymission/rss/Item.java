package com.tinymission.rss;

/**
 * Stand-in for com.tinymission.rss.Item (the RSS library the app was built with, not served by
 * any registry): one item of a feed.
 */
public class Item {

	private final String title;
	private final String link;
	private final String description;
	private final String pubDate;

	public Item(String title, String link, String description, String pubDate) {
		this.title = title;
		this.link = link;
		this.description = description;
		this.pubDate = pubDate;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getDescription() {
		return description;
	}

	public String getPubDate() {
		return pubDate;
	}
}
