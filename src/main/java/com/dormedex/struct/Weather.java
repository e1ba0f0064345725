/*
 * Groups one day of a forecast: its date string, the Forecast holding that day's timed entries,
 * and the Moon data for sunrise, sunset, day length and phase that the second page shows.
 */
package com.dormedex.struct;

import java.io.Serializable;

/**
 * One day of a forecast, keyed by its date.
 */
public class Weather implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	private Forecast forecast;
	private Moon moon;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Forecast getForecast() {
		return forecast;
	}

	public void setForecast(Forecast forecast) {
		this.forecast = forecast;
	}

	public Moon getMoon() {
		return moon;
	}

	public void setMoon(Moon moon) {
		this.moon = moon;
	}
}
