/*
 * Holds the precipitation type and name of one entry. getFancyName shows the type as the matching
 * line of R.array.precipitation, so the type must stay within that array's bounds.
 */
package com.dormedex.struct;

import android.content.Context;

import com.soltadex.dormedex.R;

import java.io.Serializable;

/**
 * Precipitation of one forecast entry. The type indexes R.array.precipitation, from none (0)
 * upwards.
 */
public class Precipitation implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private String name;

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFancyName(Context ctx) {
		return ctx.getResources().getStringArray(R.array.precipitation)[type];
	}
}
