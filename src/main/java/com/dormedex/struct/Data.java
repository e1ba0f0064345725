/*
 * Carries the data part of a forecast answer: where the city is and its list of days. Of all its
 * fields only that list can be read back. The tests reach it through getWeather(), taking index 0
 * as today and index 1 as tomorrow. The other setters only fill the object.
 */
package com.dormedex.struct;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The "data" object of a forecast answer: the city and its days.
 */
public class Data implements Serializable {

	private static final long serialVersionUID = 1L;

	private int city_id;
	private String url;
	private String name;
	private double latitude;
	private double longitude;
	private double height;
	private int offset;
	private ArrayList<Weather> weather;

	public void setCityId(int cityId) {
		this.city_id = cityId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public ArrayList<Weather> getWeather() {
		return weather;
	}

	public void setWeather(ArrayList<Weather> weather) {
		this.weather = weather;
	}
}
