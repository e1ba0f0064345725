/*
 * Holds one timed forecast entry: its time, the nested Precipitation, Wind, Temperature and Cloud
 * objects, plain readings and the icon key. Setters fill it, and the screens read it through
 * getters and the three predicates at the end. Those predicates work only from the icon key and
 * the cloud type. Several readings are stored but have no getter.
 */
package com.dormedex.struct;

import java.io.Serializable;

/**
 * One forecast entry of a day, keyed by its time "HH:mm:ss". The icon key has the form
 * "<day|night|storm>-cloud<0..5>-<osad0..5|rain2..5|snow2..5>".
 */
public class Entry implements Serializable {

	private static final long serialVersionUID = 1L;

	private String time;
	private Precipitation precipitation;
	private Wind wind;
	private int pressure;
	private Temperature temperature;
	private int humidity;
	private double rainfall;
	private double visibility;
	private Cloud cloud;
	private String windgust;
	private String probabilityStorm;
	private String icon;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Precipitation getPrecipitation() {
		return precipitation;
	}

	public void setPrecipitation(Precipitation precipitation) {
		this.precipitation = precipitation;
	}

	public Wind getWind() {
		return wind;
	}

	public void setWind(Wind wind) {
		this.wind = wind;
	}

	public int getPressure() {
		return pressure;
	}

	public void setPressure(int pressure) {
		this.pressure = pressure;
	}

	public Temperature getTemperature() {
		return temperature;
	}

	public void setTemperature(Temperature temperature) {
		this.temperature = temperature;
	}

	public int getHumidity() {
		return humidity;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}

	public void setRainfall(double rainfall) {
		this.rainfall = rainfall;
	}

	public void setVisibility(double visibility) {
		this.visibility = visibility;
	}

	public Cloud getCloud() {
		return cloud;
	}

	public void setCloud(Cloud cloud) {
		this.cloud = cloud;
	}

	public void setWindgust(String windgust) {
		this.windgust = windgust;
	}

	public void setProbabilityStorm(String probabilityStorm) {
		this.probabilityStorm = probabilityStorm;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/** Rain in the icon key, storms with rain included. */
	public boolean isRain() {
		// A substring test, so "storm-cloud3-rain4" counts as rain while "day-cloud2-snow3" and
		// "day-cloud0-osad0" do not; a null icon gives false.
		return icon != null && icon.contains("-rain");
	}

	public boolean isNight() {
		// Only the first part of the key decides: "night-cloud0-osad0" is night, while a key
		// starting with "day" or "storm" never is.
		return icon != null && icon.startsWith("night");
	}

	/** A clear sky (cloud type 0) by day. */
	public boolean isSunny() {
		// Reuses isNight, so a missing icon counts as day. It then needs a Cloud of type 0; with
		// no Cloud set it returns false instead of throwing.
		return !isNight() && cloud != null && cloud.getType() == 0;
	}
}
