/*
 * Holds one city of the location list: an id, the shown name and the url, a plain key such as
 * "Kharkiv". The fixed serialVersionUID keeps a saved list readable as long as the fields stay
 * compatible.
 */
package com.dormedex.struct;

import java.io.Serializable;

/**
 * A city of the location spinner; the spinner list is saved to a file, so it is Serializable.
 */
public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String url;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
