/*
 * Serializable wrapper for the list of Entry items that MeteoParser builds from one date's
 * forecast object.
 */
package com.dormedex.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class Forecast implements Serializable {

	private static final long serialVersionUID = 1L;
	
	
	private ArrayList<Entry> content;


	public ArrayList<Entry> getContent() {
		return content;
	}


	public void setContent(ArrayList<Entry> content) {
		this.content = content;
	}
	
	
}
