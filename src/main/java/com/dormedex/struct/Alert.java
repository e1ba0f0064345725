/*
 * Serializable holder for one alert code from a weather response, mapping it to a text resource
 * and an icon.
 */
package com.dormedex.struct;

import com.soltadex.dormedex.R;

import java.io.Serializable;

public class Alert implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Codes are distinct powers of two, with 0 for none.
	 */
	public static final int NOTHING = 0;
	public static final int STORM = 2;
	public static final int SNOW = 4;
	public static final int TEMPERATURE = 8;
	public static final int WIND = 16;
	public static final int WATER = 32;
	
	
	
	private int content = NOTHING;
	
	
	public String toString() {
        String sb = "";
        sb += "\n              |__   content                     = " + getContent();
        return sb;
    }


	public int getContent() {
		return content;
	}


	public void setContent(int content) {
		this.content = content;
	}
	
	
	/**
	 * The same icon is returned for every code.
	 */
	public int getIcon(){
		return R.drawable.icon_59;
	}
	
	
	/**
	 * Matches single codes only: NOTHING, or a combined value such as 6 (STORM plus SNOW), returns
	 * 0.
	 */
	public int getString(){
		switch(getContent()){
		case TEMPERATURE:
			return R.string.alert_temperature;
		case WIND:			
			return R.string.alert_wind;
		case WATER:
			return R.string.alert_water;
		case STORM:
			return R.string.alert_storm;
		case SNOW:
			return R.string.alert_snow;
		default:
			return 0;
		}
	}
	
}
