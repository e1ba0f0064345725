/*
 * Formats weather values as display text and picks drawables for Android views. Units come from
 * the user's settings, which are read from Pref on every call. Temperatures go through
 * calcTemperature, then retrive, which adds an explicit plus sign, and then get a unit suffix from
 * string resources. Wind speed and pressure are converted the same way before their suffix is
 * added. Icon keys are looked up in a large table that is built on first use and held only through
 * a weak reference, so it is rebuilt after the collector clears it. Most helpers take strings and
 * animations from MainActivity.get(), so that context must be available when they run.
 */
package com.dormedex.tools;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormedex.main.MainActivity;
import com.dormedex.main.Pref;
import com.dormedex.struct.Entry;
import com.dormedex.struct.Moon;
import com.dormedex.struct.Weather;
import com.dormedex.struct.Wind;
import com.soltadex.dormedex.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.HashMap;

public class ViewTools
{
	/**
	 * Metres per second to kilometres per hour, so 5 m/s becomes 18 km/h.
	 */
	private static final double TO_KM_IN_HOUR_FROM_M_S = 3.6;
	/**
	 * Metres per second to miles per hour, so 10 m/s gives 22.37, which df shows as "22".
	 */
	private static final double TO_MIL_IN_HOUR_FROM_M_S = 2.23693629;
	/**
	 * Multiplied by the stored pressure in setPressure; a reading of 760 gives 101.32, which the
	 * int cast cuts to 101.
	 */
	private static final double TO_PA_FROM_MMRTST = 0.133322;

	/**
	 * Holds the icon table that findMap builds; it is null until the first lookup, and its
	 * referent may be cleared by the garbage collector at any time after that.
	 */
	private static WeakReference<HashMap<String, Integer>> REFER = null;

	/**
	 * Whole-number format used for wind speed; DecimalFormat rounds half-even by default, and a
	 * locale may use a comma separator, which callers replace with a dot.
	 */
	public static final DecimalFormat df = new DecimalFormat("0");
	/**
	 * One-decimal format for temperatures; 21.46 formats as "21.5".
	 */
	public static final DecimalFormat df0_0 = new DecimalFormat("0.0");

	/**
	 * Appends a percent sign to the raw value, so 65 shows as "65%".
	 */
	public static void setHumidity(TextView humidity, Entry item)
	{
		humidity.setText(item.getHumidity() + "%");
	}

	/**
	 * Joins the short direction name and the averaged speed; an unknown direction code gives an
	 * empty name, so the text then begins with ", ".
	 */
	public static void setWind(TextView wind, Entry item)
	{
		wind.setText(getWindName(item.getWind()) + ", " + getWind(item));
	}

	/**
	 * Uses the integer midpoint of the entry's low and high, so no decimal part is shown.
	 */
	public static String getTemperature(Entry item, Context context)
	{
		return getTemperature(getAverageTemp(item), context);
	}

	/**
	 * Same as the Entry and Context overload, but takes the context from MainActivity.get().
	 */
	public static String getTemperature(Entry item)
	{
		return getTemperature(getAverageTemp(item), MainActivity.get());
	}

	public static String getTemperature(int t)
	{
		return getTemperature(t, MainActivity.get());
	}

	public static String getTemperature(double t)
	{
		return getTemperature(t, MainActivity.get());
	}

	/**
	 * Picks the unit suffix, converts from Celsius and formats with one decimal; for 20.0 with
	 * Fahrenheit selected, the value becomes 68.0 and the text is "+68.0" followed by the F
	 * string.
	 */
	public static String getTemperature(double t, Context context)
	{
		int sign;

		if (Pref.getTemperatureType() == Pref.TemperatureType.FARENGEIT)
		{
			sign = R.string.F;
		}
		else if (Pref.getTemperatureType() == Pref.TemperatureType.KALVIN)
		{
			sign = R.string.K;
		}
		else
		{
			sign = R.string.C;
		}

		t = calcTemperature(t);

		String result = retrive(t) + context.getString(sign);

		return result;
	}

	/**
	 * Integer twin of the double version; the converted value is truncated before formatting, so
	 * 21 in Fahrenheit gives 69.8, which becomes "+69".
	 */
	public static String getTemperature(int t, Context context)
	{
		int sign;

		if (Pref.getTemperatureType() == Pref.TemperatureType.FARENGEIT)
		{
			sign = R.string.F;
		}
		else if (Pref.getTemperatureType() == Pref.TemperatureType.KALVIN)
		{
			sign = R.string.K;
		}
		else
		{
			sign = R.string.C;
		}

		t = calcTemperature(t);

		String result = retrive(t) + context.getString(sign);

		return result;
	}

	/**
	 * The cast truncates toward zero, so -3 Celsius becomes 26.6 in Fahrenheit and then 26.
	 */
	public static int calcTemperature(int t)
	{
		return (int) calcTemperature((double) t);
	}

	/**
	 * Treats the input as Celsius and converts it to the unit chosen in Pref; Kelvin adds a whole
	 * 273, and for any other setting the value comes back unchanged.
	 */
	public static double calcTemperature(double t)
	{
		if (Double.isNaN(t))
		{
			t = Double.NaN;
		}
		else if (Pref.getTemperatureType() == Pref.TemperatureType.FARENGEIT)
		{
			t = (t * 9) / 5 + 32;
		}
		else if (Pref.getTemperatureType() == Pref.TemperatureType.KALVIN)
		{
			t += 273;
		}

		return t;
	}

	/**
	 * Treats the entry's stored value as the MMRTST unit and shows it as is; the PA setting
	 * multiplies and truncates it. Any other pressure type throws UnsupportedOperationException.
	 */
	public static void setPressure(TextView pressure, Entry item)
	{
		Pref.PressureType type = Pref.getPressureType();
		int value = item.getPressure();

		switch (type)
		{
			case MMRTST:
				pressure.setText(String.valueOf(value) + " " + MainActivity.get().getString(R.string.PressureMM));
				break;
			case PA:
				value = (int) (value * TO_PA_FROM_MMRTST);
				pressure.setText(String.valueOf(value) + " " + MainActivity.get().getString(R.string.PressurePA));
				break;
			default:
				throw new UnsupportedOperationException();
		}
	}

	private static String getWind(Entry item)
	{
		// Integer midpoint of the speed range; a high of 7 and a low of 4 give 5.
		int value = (item.getWind().getSpeedHigh() + item.getWind().getSpeedLow()) / 2;
		String result;

		switch (Pref.getWindType())
		{
			// With 5 m/s the text is "18" followed by the kilometres-per-hour string; the comma
			// replacement keeps the output the same across locales.
			case KM_H:
				result = df.format(value * TO_KM_IN_HOUR_FROM_M_S).replaceAll(",", ".");
				result = result + " " + MainActivity.get().getString(R.string.WindKilometresHour);
				break;
			case M_S:
				result = df.format(value * (1. / TO_KM_IN_HOUR_FROM_M_S)).replaceAll(",", ".");
				result = value + " " + MainActivity.get().getString(R.string.WindМetersSecond);
				break;
			// With 5 m/s, 11.18 rounds to "11" before the mile-per-hour suffix is added.
			case MIL_H:
				result = df.format(value * TO_MIL_IN_HOUR_FROM_M_S).replaceAll(",", ".");
				result = result + " " + MainActivity.get().getString(R.string.WindMileHour);
				break;
			default:
				// Any wind type not handled above throws, so a new Pref wind type needs its own
				// case here.
				throw new UnsupportedOperationException();
		}

		return result;
	}

	/**
	 * Direction codes 0 to 7 run clockwise from north through the eight compass points; any other
	 * code returns an empty string without touching resources.
	 */
	private static String getWindName(Wind item)
	{
		int res;

		switch (item.getDirection())
		{
			case 0:
				res = R.string.shortname_NORTH;
				break;
			case 1:
				res = R.string.shortname_NORTH_EAST;
				break;
			case 2:
				res = R.string.shortname_EAST;
				break;
			case 3:
				res = R.string.shortname_SOUTH_EAST;
				break;
			case 4:
				res = R.string.shortname_SOUTH;
				break;
			case 5:
				res = R.string.shortname_SOUTH_WEST;
				break;
			case 6:
				res = R.string.shortname_WEST;
				break;
			case 7:
				res = R.string.shortname_NORTH_WEST;
				break;
			default:
				return "";
		}

		return  MainActivity.get().getString(res);
	}

	/**
	 * A phase that matches none of the four constants leaves the view's current drawable in place,
	 * so a reused view can keep a stale image.
	 */
	public static void setMoonImage(ImageView image, Moon item)
	{
		int type = item.getPhaseOfMoon();

		switch (type)
		{
			case Moon.NEW:
				image.setImageResource(R.drawable.moon_new);
				break;
			case Moon.FIRST_PART:
				image.setImageResource(R.drawable.moon_first);
				break;
			case Moon.FULL:
				image.setImageResource(R.drawable.moon_full);
				break;
			case Moon.LAST_PART:
				image.setImageResource(R.drawable.moon_last);
				break;
		}
	}

	/**
	 * Uses the same 0 to 7 direction codes as getWindName; an out-of-range code leaves the
	 * previous image showing.
	 */
	public static void setWindImage(ImageView imageWind, Entry item)
	{
		int type = item.getWind().getDirection();

		switch (type)
		{
			case 0:
				imageWind.setImageResource(R.drawable.wind_north);
				break;
			case 1:
				imageWind.setImageResource(R.drawable.wind_north_east);
				break;
			case 2:
				imageWind.setImageResource(R.drawable.wind_east);
				break;
			case 3:
				imageWind.setImageResource(R.drawable.wind_south_east);
				break;
			case 4:
				imageWind.setImageResource(R.drawable.wind_south);
				break;
			case 5:
				imageWind.setImageResource(R.drawable.wind_south_west);
				break;
			case 6:
				imageWind.setImageResource(R.drawable.wind_west);
				break;
			case 7:
				imageWind.setImageResource(R.drawable.wind_north_west);
				break;
		}
	}

	public static void setImageWeather(ImageView imageWeather, Entry item)
	{
		imageWeather.setImageResource(findDrawableId(item.getIcon()));
	}

	/**
	 * A key that is missing from the table, including null, falls back to icon_01.
	 */
	public static int findDrawableId(String icon)
	{
		Pref.IconType type = Pref.getIconsType();
		Integer id = findMap(type).get(icon);

		return (id != null) ? id : R.drawable.icon_01;
	}

	/**
	 * Icon name to drawable map, cached through a weak reference and rebuilt once collected.
	 */
	private static HashMap<String, Integer> findMap(Pref.IconType type)
	{
		// A live cached table is returned at once; otherwise the whole table is rebuilt and cached
		// again.
		HashMap<String, Integer> map;

		if (REFER != null)
		{
			map = REFER.get();

			if (map != null)
			{
				return map;
			}
		}

		// The table holds 252 keys, so a capacity of 256 with load factor 1 fills it without any
		// resize.
		map = new HashMap<String, Integer>(256, 1f);

		// Day keys have the form "day-cloudN-<kind>M", with six cloud levels crossed with osad0 to
		// osad5, rain2 to rain5 and snow2 to snow5, which is 84 keys per group.
		map.put("day-cloud0-osad0", R.drawable.icon_01);
		map.put("day-cloud1-osad0", R.drawable.icon_02);
		map.put("day-cloud2-osad0", R.drawable.icon_02);
		map.put("day-cloud3-osad0", R.drawable.icon_03);
		map.put("day-cloud4-osad0", R.drawable.icon_04);
		map.put("day-cloud5-osad0", R.drawable.icon_05);
		map.put("day-cloud0-osad1", R.drawable.icon_02);
		map.put("day-cloud1-osad1", R.drawable.icon_02);
		map.put("day-cloud2-osad1", R.drawable.icon_02);
		map.put("day-cloud3-osad1", R.drawable.icon_03);
		map.put("day-cloud4-osad1", R.drawable.icon_04);
		map.put("day-cloud5-osad1", R.drawable.icon_05);
		map.put("day-cloud0-osad2", R.drawable.icon_18);
		map.put("day-cloud1-osad2", R.drawable.icon_18);
		map.put("day-cloud2-osad2", R.drawable.icon_19);
		map.put("day-cloud3-osad2", R.drawable.icon_20);
		map.put("day-cloud4-osad2", R.drawable.icon_21);
		map.put("day-cloud5-osad2", R.drawable.icon_21);
		map.put("day-cloud0-osad3", R.drawable.icon_18);
		map.put("day-cloud1-osad3", R.drawable.icon_18);
		map.put("day-cloud2-osad3", R.drawable.icon_19);
		map.put("day-cloud3-osad3", R.drawable.icon_20);
		map.put("day-cloud4-osad3", R.drawable.icon_21);
		map.put("day-cloud5-osad3", R.drawable.icon_21);
		map.put("day-cloud0-osad4", R.drawable.icon_18);
		map.put("day-cloud1-osad4", R.drawable.icon_18);
		map.put("day-cloud2-osad4", R.drawable.icon_19);
		map.put("day-cloud3-osad4", R.drawable.icon_20);
		map.put("day-cloud4-osad4", R.drawable.icon_21);
		map.put("day-cloud5-osad4", R.drawable.icon_21);
		map.put("day-cloud0-osad5", R.drawable.icon_18);
		map.put("day-cloud1-osad5", R.drawable.icon_18);
		map.put("day-cloud2-osad5", R.drawable.icon_19);
		map.put("day-cloud3-osad5", R.drawable.icon_20);
		map.put("day-cloud4-osad5", R.drawable.icon_21);
		map.put("day-cloud5-osad5", R.drawable.icon_21);
		map.put("day-cloud0-rain2", R.drawable.icon_22);
		map.put("day-cloud1-rain2", R.drawable.icon_22);
		map.put("day-cloud2-rain2", R.drawable.icon_23);
		map.put("day-cloud3-rain2", R.drawable.icon_24);
		map.put("day-cloud4-rain2", R.drawable.icon_25);
		map.put("day-cloud5-rain2", R.drawable.icon_25);
		map.put("day-cloud0-rain3", R.drawable.icon_22);
		map.put("day-cloud1-rain3", R.drawable.icon_22);
		map.put("day-cloud2-rain3", R.drawable.icon_23);
		map.put("day-cloud3-rain3", R.drawable.icon_24);
		map.put("day-cloud4-rain3", R.drawable.icon_25);
		map.put("day-cloud5-rain3", R.drawable.icon_25);
		map.put("day-cloud0-rain4", R.drawable.icon_26);
		map.put("day-cloud1-rain4", R.drawable.icon_26);
		map.put("day-cloud2-rain4", R.drawable.icon_27);
		map.put("day-cloud3-rain4", R.drawable.icon_28);
		map.put("day-cloud4-rain4", R.drawable.icon_29);
		map.put("day-cloud5-rain4", R.drawable.icon_29);
		map.put("day-cloud0-rain5", R.drawable.icon_30);
		map.put("day-cloud1-rain5", R.drawable.icon_30);
		map.put("day-cloud2-rain5", R.drawable.icon_31);
		map.put("day-cloud3-rain5", R.drawable.icon_32);
		map.put("day-cloud4-rain5", R.drawable.icon_33);
		map.put("day-cloud5-rain5", R.drawable.icon_33);
		map.put("day-cloud0-snow2", R.drawable.icon_06);
		map.put("day-cloud1-snow2", R.drawable.icon_06);
		map.put("day-cloud2-snow2", R.drawable.icon_07);
		map.put("day-cloud3-snow2", R.drawable.icon_08);
		map.put("day-cloud4-snow2", R.drawable.icon_09);
		map.put("day-cloud5-snow2", R.drawable.icon_09);
		map.put("day-cloud0-snow3", R.drawable.icon_06);
		map.put("day-cloud1-snow3", R.drawable.icon_06);
		map.put("day-cloud2-snow3", R.drawable.icon_07);
		map.put("day-cloud3-snow3", R.drawable.icon_08);
		map.put("day-cloud4-snow3", R.drawable.icon_09);
		map.put("day-cloud5-snow3", R.drawable.icon_09);
		map.put("day-cloud0-snow4", R.drawable.icon_10);
		map.put("day-cloud1-snow4", R.drawable.icon_10);
		map.put("day-cloud2-snow4", R.drawable.icon_11);
		map.put("day-cloud3-snow4", R.drawable.icon_12);
		map.put("day-cloud4-snow4", R.drawable.icon_13);
		map.put("day-cloud5-snow4", R.drawable.icon_13);
		map.put("day-cloud0-snow5", R.drawable.icon_14);
		map.put("day-cloud1-snow5", R.drawable.icon_14);
		map.put("day-cloud2-snow5", R.drawable.icon_15);
		map.put("day-cloud3-snow5", R.drawable.icon_16);
		map.put("day-cloud4-snow5", R.drawable.icon_17);
		map.put("day-cloud5-snow5", R.drawable.icon_17);
		// In the night group, cloud levels 0 to 2 share one drawable and levels 3 to 5 share
		// another for each precipitation kind.
		map.put("night-cloud0-osad0", R.drawable.icon_34);
		map.put("night-cloud1-osad0", R.drawable.icon_35);
		map.put("night-cloud2-osad0", R.drawable.icon_35);
		map.put("night-cloud3-osad0", R.drawable.icon_36);
		map.put("night-cloud4-osad0", R.drawable.icon_36);
		map.put("night-cloud5-osad0", R.drawable.icon_36);
		map.put("night-cloud0-osad1", R.drawable.icon_35);
		map.put("night-cloud1-osad1", R.drawable.icon_35);
		map.put("night-cloud2-osad1", R.drawable.icon_35);
		map.put("night-cloud3-osad1", R.drawable.icon_36);
		map.put("night-cloud4-osad1", R.drawable.icon_36);
		map.put("night-cloud5-osad1", R.drawable.icon_36);
		map.put("night-cloud0-osad2", R.drawable.icon_43);
		map.put("night-cloud1-osad2", R.drawable.icon_43);
		map.put("night-cloud2-osad2", R.drawable.icon_43);
		map.put("night-cloud3-osad2", R.drawable.icon_44);
		map.put("night-cloud4-osad2", R.drawable.icon_44);
		map.put("night-cloud5-osad2", R.drawable.icon_44);
		map.put("night-cloud0-osad3", R.drawable.icon_43);
		map.put("night-cloud1-osad3", R.drawable.icon_43);
		map.put("night-cloud2-osad3", R.drawable.icon_43);
		map.put("night-cloud3-osad3", R.drawable.icon_44);
		map.put("night-cloud4-osad3", R.drawable.icon_44);
		map.put("night-cloud5-osad3", R.drawable.icon_44);
		map.put("night-cloud0-osad4", R.drawable.icon_43);
		map.put("night-cloud1-osad4", R.drawable.icon_43);
		map.put("night-cloud2-osad4", R.drawable.icon_43);
		map.put("night-cloud3-osad4", R.drawable.icon_44);
		map.put("night-cloud4-osad4", R.drawable.icon_44);
		map.put("night-cloud5-osad4", R.drawable.icon_44);
		map.put("night-cloud0-osad5", R.drawable.icon_43);
		map.put("night-cloud1-osad5", R.drawable.icon_43);
		map.put("night-cloud2-osad5", R.drawable.icon_43);
		map.put("night-cloud3-osad5", R.drawable.icon_44);
		map.put("night-cloud4-osad5", R.drawable.icon_44);
		map.put("night-cloud5-osad5", R.drawable.icon_44);
		map.put("night-cloud0-rain2", R.drawable.icon_45);
		map.put("night-cloud1-rain2", R.drawable.icon_45);
		map.put("night-cloud2-rain2", R.drawable.icon_45);
		map.put("night-cloud3-rain2", R.drawable.icon_46);
		map.put("night-cloud4-rain2", R.drawable.icon_46);
		map.put("night-cloud5-rain2", R.drawable.icon_46);
		map.put("night-cloud0-rain3", R.drawable.icon_45);
		map.put("night-cloud1-rain3", R.drawable.icon_45);
		map.put("night-cloud2-rain3", R.drawable.icon_45);
		map.put("night-cloud3-rain3", R.drawable.icon_46);
		map.put("night-cloud4-rain3", R.drawable.icon_46);
		map.put("night-cloud5-rain3", R.drawable.icon_46);
		map.put("night-cloud0-rain4", R.drawable.icon_47);
		map.put("night-cloud1-rain4", R.drawable.icon_47);
		map.put("night-cloud2-rain4", R.drawable.icon_47);
		map.put("night-cloud3-rain4", R.drawable.icon_48);
		map.put("night-cloud4-rain4", R.drawable.icon_48);
		map.put("night-cloud5-rain4", R.drawable.icon_48);
		map.put("night-cloud0-rain5", R.drawable.icon_49);
		map.put("night-cloud1-rain5", R.drawable.icon_49);
		map.put("night-cloud2-rain5", R.drawable.icon_49);
		map.put("night-cloud3-rain5", R.drawable.icon_50);
		map.put("night-cloud4-rain5", R.drawable.icon_50);
		map.put("night-cloud5-rain5", R.drawable.icon_50);
		map.put("night-cloud0-snow2", R.drawable.icon_37);
		map.put("night-cloud1-snow2", R.drawable.icon_37);
		map.put("night-cloud2-snow2", R.drawable.icon_37);
		map.put("night-cloud3-snow2", R.drawable.icon_38);
		map.put("night-cloud4-snow2", R.drawable.icon_38);
		map.put("night-cloud5-snow2", R.drawable.icon_38);
		map.put("night-cloud0-snow3", R.drawable.icon_37);
		map.put("night-cloud1-snow3", R.drawable.icon_37);
		map.put("night-cloud2-snow3", R.drawable.icon_37);
		map.put("night-cloud3-snow3", R.drawable.icon_38);
		map.put("night-cloud4-snow3", R.drawable.icon_38);
		map.put("night-cloud5-snow3", R.drawable.icon_38);
		map.put("night-cloud0-snow4", R.drawable.icon_39);
		map.put("night-cloud1-snow4", R.drawable.icon_39);
		map.put("night-cloud2-snow4", R.drawable.icon_39);
		map.put("night-cloud3-snow4", R.drawable.icon_40);
		map.put("night-cloud4-snow4", R.drawable.icon_40);
		map.put("night-cloud5-snow4", R.drawable.icon_40);
		map.put("night-cloud0-snow5", R.drawable.icon_41);
		map.put("night-cloud1-snow5", R.drawable.icon_41);
		map.put("night-cloud2-snow5", R.drawable.icon_41);
		map.put("night-cloud3-snow5", R.drawable.icon_42);
		map.put("night-cloud4-snow5", R.drawable.icon_42);
		map.put("night-cloud5-snow5", R.drawable.icon_42);
		// Storm keys use the same two-way cloud split; every rain level shares one pair of
		// drawables, and so does every snow level.
		map.put("storm-cloud0-osad0", R.drawable.icon_51);
		map.put("storm-cloud1-osad0", R.drawable.icon_51);
		map.put("storm-cloud2-osad0", R.drawable.icon_51);
		map.put("storm-cloud3-osad0", R.drawable.icon_52);
		map.put("storm-cloud4-osad0", R.drawable.icon_52);
		map.put("storm-cloud5-osad0", R.drawable.icon_52);
		map.put("storm-cloud0-osad1", R.drawable.icon_51);
		map.put("storm-cloud1-osad1", R.drawable.icon_51);
		map.put("storm-cloud2-osad1", R.drawable.icon_51);
		map.put("storm-cloud3-osad1", R.drawable.icon_52);
		map.put("storm-cloud4-osad1", R.drawable.icon_52);
		map.put("storm-cloud5-osad1", R.drawable.icon_52);
		map.put("storm-cloud0-osad2", R.drawable.icon_55);
		map.put("storm-cloud1-osad2", R.drawable.icon_55);
		map.put("storm-cloud2-osad2", R.drawable.icon_55);
		map.put("storm-cloud3-osad2", R.drawable.icon_56);
		map.put("storm-cloud4-osad2", R.drawable.icon_56);
		map.put("storm-cloud5-osad2", R.drawable.icon_56);
		map.put("storm-cloud0-osad3", R.drawable.icon_55);
		map.put("storm-cloud1-osad3", R.drawable.icon_55);
		map.put("storm-cloud2-osad3", R.drawable.icon_55);
		map.put("storm-cloud3-osad3", R.drawable.icon_56);
		map.put("storm-cloud4-osad3", R.drawable.icon_56);
		map.put("storm-cloud5-osad3", R.drawable.icon_56);
		map.put("storm-cloud0-osad4", R.drawable.icon_55);
		map.put("storm-cloud1-osad4", R.drawable.icon_55);
		map.put("storm-cloud2-osad4", R.drawable.icon_55);
		map.put("storm-cloud3-osad4", R.drawable.icon_56);
		map.put("storm-cloud4-osad4", R.drawable.icon_56);
		map.put("storm-cloud5-osad4", R.drawable.icon_56);
		map.put("storm-cloud0-osad5", R.drawable.icon_55);
		map.put("storm-cloud1-osad5", R.drawable.icon_55);
		map.put("storm-cloud2-osad5", R.drawable.icon_55);
		map.put("storm-cloud3-osad5", R.drawable.icon_56);
		map.put("storm-cloud4-osad5", R.drawable.icon_56);
		map.put("storm-cloud5-osad5", R.drawable.icon_56);
		map.put("storm-cloud0-rain2", R.drawable.icon_57);
		map.put("storm-cloud1-rain2", R.drawable.icon_57);
		map.put("storm-cloud2-rain2", R.drawable.icon_57);
		map.put("storm-cloud3-rain2", R.drawable.icon_58);
		map.put("storm-cloud4-rain2", R.drawable.icon_58);
		map.put("storm-cloud5-rain2", R.drawable.icon_58);
		map.put("storm-cloud0-rain3", R.drawable.icon_57);
		map.put("storm-cloud1-rain3", R.drawable.icon_57);
		map.put("storm-cloud2-rain3", R.drawable.icon_57);
		map.put("storm-cloud3-rain3", R.drawable.icon_58);
		map.put("storm-cloud4-rain3", R.drawable.icon_58);
		map.put("storm-cloud5-rain3", R.drawable.icon_58);
		map.put("storm-cloud0-rain4", R.drawable.icon_57);
		map.put("storm-cloud1-rain4", R.drawable.icon_57);
		map.put("storm-cloud2-rain4", R.drawable.icon_57);
		map.put("storm-cloud3-rain4", R.drawable.icon_58);
		map.put("storm-cloud4-rain4", R.drawable.icon_58);
		map.put("storm-cloud5-rain4", R.drawable.icon_58);
		map.put("storm-cloud0-rain5", R.drawable.icon_57);
		map.put("storm-cloud1-rain5", R.drawable.icon_57);
		map.put("storm-cloud2-rain5", R.drawable.icon_57);
		map.put("storm-cloud3-rain5", R.drawable.icon_58);
		map.put("storm-cloud4-rain5", R.drawable.icon_58);
		map.put("storm-cloud5-rain5", R.drawable.icon_58);
		map.put("storm-cloud0-snow2", R.drawable.icon_53);
		map.put("storm-cloud1-snow2", R.drawable.icon_53);
		map.put("storm-cloud2-snow2", R.drawable.icon_53);
		map.put("storm-cloud3-snow2", R.drawable.icon_54);
		map.put("storm-cloud4-snow2", R.drawable.icon_54);
		map.put("storm-cloud5-snow2", R.drawable.icon_54);
		map.put("storm-cloud0-snow3", R.drawable.icon_53);
		map.put("storm-cloud1-snow3", R.drawable.icon_53);
		map.put("storm-cloud2-snow3", R.drawable.icon_53);
		map.put("storm-cloud3-snow3", R.drawable.icon_54);
		map.put("storm-cloud4-snow3", R.drawable.icon_54);
		map.put("storm-cloud5-snow3", R.drawable.icon_54);
		map.put("storm-cloud0-snow4", R.drawable.icon_53);
		map.put("storm-cloud1-snow4", R.drawable.icon_53);
		map.put("storm-cloud2-snow4", R.drawable.icon_53);
		map.put("storm-cloud3-snow4", R.drawable.icon_54);
		map.put("storm-cloud4-snow4", R.drawable.icon_54);
		map.put("storm-cloud5-snow4", R.drawable.icon_54);
		map.put("storm-cloud0-snow5", R.drawable.icon_53);
		map.put("storm-cloud1-snow5", R.drawable.icon_53);
		map.put("storm-cloud2-snow5", R.drawable.icon_53);
		map.put("storm-cloud3-snow5", R.drawable.icon_54);
		map.put("storm-cloud4-snow5", R.drawable.icon_54);
		map.put("storm-cloud5-snow5", R.drawable.icon_54);

		REFER = new WeakReference<HashMap<String, Integer>>(map);

		// The local variable still holds the map strongly, so get() returns the table that was
		// just built.
		return map = REFER.get();
	}

	/**
	 * Only the TODAY and TOMORROW day modes write text; any other mode leaves the view unchanged.
	 */
	public static void setDate(TextView today, Weather item)
	{
		switch (MainActivity.getDay())
		{
			case MainActivity.TODAY:
				today.setText(MainActivity.get().getString(R.string.today)
						+ ", " + Tools.toShortDate(item.getDate()));
				break;
			case MainActivity.TOMORROW:
				today.setText(MainActivity.get().getString(R.string.tomorrow)
						+ ", " + Tools.toShortDate(item.getDate()));
				break;
		}
	}

	/**
	 * If the entry's time fails to parse, the no-argument Tools.getShortTime() is shown instead
	 * and the stack trace is printed.
	 */
	public static void setTime(TextView time,Entry item)
	{
		String current = null;

		try
		{
			current = Tools.getShortTime(item.getTime());
		}
		catch (ParseException e)
		{
			current = Tools.getShortTime();
			e.printStackTrace();
		}

		// Debug log that shows both the displayed text and the raw time it came from.
		Log.d("dates", "Setting date to " + current + "[" + item.getTime() + "]");

		time.setText(current);
	}

	/**
	 * Zero and positive values get a leading plus, so 0.0 gives "+0.0" and -4.25 gives "-4.2".
	 */
	public static String retrive(double t)
	{
		String res;

		if (t >= 0)
		{
			res = '+' + df0_0.format(t).replaceAll(",", ".");
		}
		else
		{
			res = df0_0.format(t).replaceAll(",", ".");
		}

		return res;
	}

	/**
	 * Integer form of retrive, with no decimal part: 0 gives "+0" and -5 gives "-5".
	 */
	public static String retrive(int t)
	{
		String res;

		if (t >= 0)
		{
			res = '+' + Integer.toString(t);
		}
		else
		{
			res = Integer.toString(t);
		}

		return res;
	}

	/**
	 * Loads the rotate_progress animation again on each call; a null view is ignored.
	 */
	public static void startAnimation(ImageView imageView)
	{
		if (imageView != null)
		{
			Animation animation = AnimationUtils.loadAnimation(MainActivity.get(), R.anim.rotate_progress);
			imageView.startAnimation(animation);
		}
	}

	/**
	 * A null view is ignored, so this can be called before the view exists.
	 */
	public static void stopAnimation(ImageView imageView)
	{
		if (imageView != null)
		{
			imageView.clearAnimation();
		}
	}

	/**
	 * Passes the view and entry straight on to IconTextSerch.set.
	 */
	public static void setImageGirl(ImageView imageView, Entry item)
	{
		IconTextSerch.set(imageView, item);
	}

	/**
	 * Upper-cases only the first character, so "rain" becomes "Rain"; null and empty strings are
	 * returned as they are.
	 */
	public static String firtToUpper(String string)
	{
		if ((string != null) && (string.length() != 0))
		{
			char[] chars = string.toCharArray();
			chars[0] = Character.toUpperCase(chars[0]);
			string = new String(chars);
		}

		return string;
	}

	/**
	 * Integer division truncates toward zero, so a low of -3 and a high of 0 give -1.
	 */
	public static int getAverageTemp(Entry item)
	{
		return (item.getTemperature().getLow() + item.getTemperature().getHigh()) / 2;
	}

	/**
	 * Starts from -100, so an empty forecast, or one whose highs are all at or below -100, returns
	 * -100.
	 */
	public static int getMaxTemp(Weather item)
	{
		int max = -100;

		for (Entry each : item.getForecast().getContent())
		{
			int value = each.getTemperature().getHigh();

			if (value > max)
			{
				max = value;
			}
		}

		return max;
	}

	/**
	 * Starts from 100, so an empty forecast, or one whose lows are all at or above 100, returns
	 * 100.
	 */
	public static int getMinTemp(Weather item)
	{
		int min = 100;

		for (Entry each : item.getForecast().getContent())
		{
			int value = each.getTemperature().getLow();

			if (value < min)
			{
				min = value;
			}
		}

		return min;
	}

	/**
	 * A click reloads from the address MainActivity.getUrl() returns, with null as the second
	 * argument; a null view gets no listener.
	 */
	public static void setListener(View refresh)
	{
		if (refresh != null)
		{
			refresh.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MainActivity.updateFromWeb(MainActivity.getUrl(), null);
				}
			});
		}
	}
}
