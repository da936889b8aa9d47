// Stand-in for the AMap search SDK's place (com.amap.api.services.core.PoiItem), written from the
// app's callers LocationMapActivity (getSnippet) and PointAdapter (getTitle, getSnippet).
package com.amap.api.services.core;

public class PoiItem {

	private final String title;
	private final String snippet;

	/** title: the place's name; snippet: its address. */
	public PoiItem(String title, String snippet) {
		this.title = title;
		this.snippet = snippet;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
