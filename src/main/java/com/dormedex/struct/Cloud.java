/*
 * Holds the cloud type and name of one forecast entry; getFancyName reads the type's line from the
 * R.array.cloud resource and never uses the stored name.
 */
package com.dormedex.struct;

import android.content.Context;

import com.soltadex.dormedex.R;

import java.io.Serializable;

/**
 * Cloudiness of one forecast entry. The type indexes R.array.cloud, from clear (0) upwards.
 */
public class Cloud implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private String name;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFancyName(Context ctx) {
		// A plain array index, so a type outside the array's bounds throws
		// ArrayIndexOutOfBoundsException.
		return ctx.getResources().getStringArray(R.array.cloud)[type];
	}
}
