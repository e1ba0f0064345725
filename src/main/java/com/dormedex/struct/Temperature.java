/*
 * Holds the whole-degree low and high of an entry plus a fractional feels-like value. The first
 * page shows the integer average of low and high, so 3 and 6 show as +4°C.
 */
package com.dormedex.struct;

import java.io.Serializable;

/**
 * Temperatures of one forecast entry, in Celsius.
 */
public class Temperature implements Serializable {

	private static final long serialVersionUID = 1L;

	private int low;
	private int high;
	private double feelslike;

	public int getLow() {
		return low;
	}

	public void setLow(int low) {
		this.low = low;
	}

	public int getHigh() {
		return high;
	}

	public void setHigh(int high) {
		this.high = high;
	}

	public double getFeelslike() {
		return feelslike;
	}

	public void setFeelslike(double feelslike) {
		this.feelslike = feelslike;
	}
}
