/*
 * Holds an entry's wind: a direction index, a name and a low and a high speed, so speed is a range
 * rather than one figure. The name has no getter, so only the direction and the speeds can be read
 * back.
 */
package com.dormedex.struct;

import java.io.Serializable;

/**
 * Wind of one forecast entry: direction 0 to 7 clockwise from north, speeds in m/s.
 */
public class Wind implements Serializable {

	private static final long serialVersionUID = 1L;

	private int direction;
	private String name;
	private int speed_low;
	private int speed_high;

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSpeedLow() {
		return speed_low;
	}

	public void setSpeedLow(int speedLow) {
		this.speed_low = speedLow;
	}

	public int getSpeedHigh() {
		return speed_high;
	}

	public void setSpeedHigh(int speedHigh) {
		this.speed_high = speedHigh;
	}
}
