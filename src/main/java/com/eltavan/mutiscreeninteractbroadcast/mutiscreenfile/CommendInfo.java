/*
 * Immutable value for one file record, set once through the constructor; every field keeps the
 * XML's text as given, so size stays a string rather than a number.
 */
package com.eltavan.mutiscreeninteractbroadcast.mutiscreenfile;

/**
 * One file record of the service's XML: its kind ("video", "pic", "music"), name, URL and size.
 */
class CommendInfo {
	private final String type;
	private final String name;
	private final String url;
	private final String size;

	public CommendInfo(String type, String name, String url, String size) {
		this.type = type;
		this.name = name;
		this.url = url;
		this.size = size;
	}
	public String getType() {
		return type;
	}
	public String getName() {
		return name;
	}
	public String getUrl() {
		return url;
	}
}
