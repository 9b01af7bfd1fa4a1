/*
 * Mutable bean built step by step through a no-argument constructor and one setter per field.
 * Unset fields stay null, and type stays 0, so an item whose type was never set reads as a device.
 */
package com.eltavan.mutiscreeninteractbroadcast.mutiscreenfile;

/**
 * An entry of the browsers: a device (type 0) or a file (1 video, 2 music, 3 picture).
 */
class MutiItem {
	private String id;
	private String name;
	private String URL;
	private int type;
	private String extendName;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String URL) {
		this.URL = URL;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getExtendName() {
		return extendName;
	}
	public void setExtendName(String extendName) {
		this.extendName = extendName;
	}
}
