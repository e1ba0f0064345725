/*
 * Provides the settings screen built from the preferences XML, plus static getters that the rest
 * of the app uses to read those settings back. Each getter reads the default SharedPreferences,
 * mostly through the MainActivity.get() context, and turns the stored string id into one of the
 * nested enums by matching its id field. Changing the language sets a new locale, passes the
 * current URL to Cache.clearWithOut and schedules a reload. After a successful reload it closes
 * the Settings page and this screen, then recreates the main activity. The last chosen city is
 * stored once globally and can also be copied under a key for each widget.
 */
package com.dormedex.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dormedex.database.Cache;
import com.dormedex.main.pages.About;
import com.dormedex.main.pages.Settings;
import com.dormedex.tools.Tools;
import com.soltadex.dormedex.R;

import java.util.Locale;
import java.util.Map;

public class Pref extends PreferenceActivity {

	/**
	 * Key of the location flag read by isLocationEnabled, which treats a missing value as true.
	 */
	public static final String PERMISSION_FOR_LOCATION = "permission_for_location";

	public static final String TAG = "Pref";

	public static final String PERSONA = "persona";

	public static final String LANGUAGE = "language";

	public static final String ABOUT = "about";

	private static final String WIND = "wind";

	private static final String PRESSURE = "pressure";

	private static final String TEMPERATURE = "temperature";

	private static final String LAST_CITY = "last_city";

	/**
	 * Format pattern for a widget's own city key, e.g. widget id 7 gives "last_city_7".
	 */
	private static final String LAST_CITY_WIDGET = "last_city_%d";

	public static final int SEEK1_DEFAULT = 33;

	public static final int SEEK2_DEFAULT = 27;

	public static final int SEEK3_DEFAULT = 20;

	public static final int SEEK4_DEFAULT = 10;

	public static final int SEEK5_DEFAULT = 0;

	public static final int SEEK6_DEFAULT = -10;

	/**
	 * The id values are what the preference lists store as strings; getTemperatureType matches the
	 * stored string against them.
	 */
	public static enum TemperatureType {

		CELSIY(1),

		FARENGEIT(2),

		KALVIN(3);
		
		
		int id;
		
		private TemperatureType(int id){
			this.id=id;
		}
		
	}

	public static enum PressureType {

		MMRTST(1),

		PA(2);
		
		int id;
		
		private PressureType(int id){
			this.id=id;
		}
		

	}

	public static enum WindType {

		M_S(1),

		KM_H(2),

		MIL_H(3);

		
		int id;
		
		private WindType(int id){
			this.id=id;
		}
		
		
	}

	/**
	 * Ids do not follow declaration order (EN is 4, RU is 1) and must agree with the numeric cases
	 * in the language listener in onCreate.
	 */
	public static enum Language {

		EN(4),

		RU(1),

		UK(2),

		PL(3),

		ES(5),

		DE(6),

		FR(7),

		IT(8),
		
		PT(9), CZ(10),
		
		
		HU(11)
		
		;
		
		
		int id;
		
		private Language(int id){
			this.id=id;
		}
		

	}

	
	
	public static enum Persona{
		GIRL(1),
		BOY(2),
		NON(3),
		;
		
		int id;
		
		private Persona(int id){
			this.id=id;
		}
	}
	
	
	/**
	 * getIconsType returns NEW without reading any preference.
	 */
	public static enum IconType {

		OLD(true),

		NEW(false);

		boolean type;
		
		
		private IconType(boolean type){
			this.type=type;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Tools.fullScreenMode(this, false);

		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);

		// The preference is looked up by the same key that getLanguage reads, so the value saved
		// here is what getLanguage returns later.
		Preference language = findPreference(LANGUAGE);
		language.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				// The list stores numeric strings, so the new value is parsed as an int; a
				// non-numeric value would throw NumberFormatException.
				Integer result = Integer.parseInt(newValue.toString());
				
				Context context=MainActivity.get();
				
				// Maps the stored id to a locale code, e.g. 2 becomes "uk"; any id without a case
				// falls back to "en".
				switch (result) {
				case 2:
					Tools.setLocale(context, "uk");
					break;
				case 1:
					Tools.setLocale(context,"ru");
					break;
				case 3:
					Tools.setLocale(context,"pl");
					break;
				case 4:
					Tools.setLocale(context,"en");
					break;
				case 5:
					Tools.setLocale(context,"es");
					break;
				case 6:
					Tools.setLocale(context,"de");
					break;
				case 7:
					Tools.setLocale(context,"fr");
					break;
				case 8:
					Tools.setLocale(context,"it");
					break;
				case 9:
					Tools.setLocale(context,"pt");
					break;
				case 10:
					Tools.setLocale(context,"cz");
					break;
					
				case 11:
					Tools.setLocale(context,"hu");
					break;	
					
				default:
					Tools.setLocale(context,"en");
					break;
				}

				
				String url = MainActivity.getUrl();

				Cache.get().clearWithOut(url);

				Handler handler = new Handler();
				// The reload is posted to this thread's looper half a second ahead, so it runs after
				// this listener returns and the new value has been stored.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						// The URL is read again when the delayed task runs rather than captured
						// earlier; if the fetch fails nothing is closed and the new locale stays
						// set.
						MainActivity.updateFromWeb(MainActivity.getUrl(),
								new MainActivity.onFinishListener() {

									@Override
									public void success() {
										// Settings is ended and this activity finished before the
										// main activity is recreated, so the user returns to a
										// main screen built with the new locale.
										Settings.end();

										finish();

										Activity activity = MainActivity.get();
										Tools.recreate(activity);
									}

									@Override
									public void fail() {

									}
								});

					}
				}, 500);
				// Returning true lets the framework store the new value; false would reject the
				// change.
				return true;
			}
		});

		Preference about = findPreference(ABOUT);
		about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(Pref.this, About.class));
				return true;
			}
		});

	}

	/**
	 * Reads through the MainActivity.get() context, so it depends on that context being available;
	 * an unset flag counts as enabled.
	 */
	public static boolean isLocationEnabled() {
		Context context = MainActivity.get();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		boolean enable = preferences.getBoolean(PERMISSION_FOR_LOCATION, true);
		return enable;
	}

	/**
	 * The default id is turned into a string because the value is stored as a string, then parsed
	 * back and matched; e.g. stored "2" gives PA, an unset value gives MMRTST, and an id with no
	 * match throws RuntimeException.
	 */
	public static PressureType getPressureType() {
		SharedPreferences preferences =PreferenceManager.getDefaultSharedPreferences(MainActivity.get());
		
		String pre=String.valueOf(PressureType.MMRTST.id);
		
		String valueS=preferences.getString(PRESSURE,Integer.valueOf(pre).toString());

		int id=Integer.parseInt(valueS);
		
		for(PressureType current:PressureType.values()){
			if(current.id==id) return current;
		}
		
		throw new RuntimeException("Not found");
	}
	
	/**
	 * Same lookup as getPressureType, with CELSIY (id 1) as the default; an id with no match
	 * throws.
	 */
	public static TemperatureType getTemperatureType() {
		SharedPreferences preferences =PreferenceManager.getDefaultSharedPreferences(MainActivity.get());
		
		String pre=String.valueOf(TemperatureType.CELSIY.id);
		
		String valueS=preferences.getString(TEMPERATURE,Integer.valueOf(pre).toString());

		int id=Integer.parseInt(valueS);
		
		for(TemperatureType current:TemperatureType.values()){
			if(current.id==id) return current;
		}
		
		throw new RuntimeException("Not found");
		
	}

	/**
	 * Same lookup, defaulting to KM_H (id 2); an id with no match throws.
	 */
	public static WindType getWindType() {
		SharedPreferences preferences =PreferenceManager.getDefaultSharedPreferences(MainActivity.get());
		
		String pre=String.valueOf(WindType.KM_H.id);
		
		String valueS=preferences.getString(WIND,Integer.valueOf(pre).toString());

		int id=Integer.parseInt(valueS);
		
		for(WindType current:WindType.values()){
			if(current.id==id) return current;
		}
		
		throw new RuntimeException("Not found");
	}

	/**
	 * A null name returns early so an existing saved city is kept; commit writes synchronously
	 * before returning.
	 */
	public static void setLastCity(Context context, String cityName) {
		if (cityName == null)
			return;
		SharedPreferences preferences =PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edited = preferences.edit();
		edited.putString(LAST_CITY, cityName);
		edited.commit();
	}

	public static String getLastCity(Context context) {
		// A null argument cannot bind to the int overload, so this calls the String overload and
		// returns null when no city is saved.
		return getLastCity(context, null);
	}
	
	/**
	 * Looks up the widget's own key first; if it is missing, the global last city is copied under
	 * that key, so later global changes do not affect this widget. E.g. for widget 5 with only
	 * "Oslo" saved globally, "Oslo" is written to "last_city_5" and returned. If both keys are
	 * missing it returns null and writes nothing.
	 */
	public static String getLastCity(Context context,int widgetId){
		SharedPreferences preferences =PreferenceManager.getDefaultSharedPreferences(context);
		String separate_key=String.format(LAST_CITY_WIDGET,widgetId);
		String value=preferences.getString(separate_key, null);
		
		Log.d(TAG,String.format("Data for widget-spicified key %s is %s", separate_key,value));
		
		if(value == null){
			value=preferences.getString(LAST_CITY, null);
			
			Log.d(TAG,String.format("Using default name %s",value));
			
			
			if(value != null){
				SharedPreferences.Editor edited = preferences.edit();
				edited.putString(separate_key, value);
				edited.commit();
			}
		}
		
		
		return value;
	}
	
	
	
	public static String getLastCity(Context context, String defaultValue) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String value = preferences.getString(LAST_CITY, defaultValue);
		return value;
	}

	public static Pref.Language findLanguage() {
		return findLanguage(Locale.getDefault());
	}

	/**
	 * Recognises only the ru, pl, uk and es language codes; any other locale, for example German,
	 * gives EN.
	 */
	public static Pref.Language findLanguage(Locale current) {
		Language value = Language.EN;
		if (current.getLanguage().equals("ru"))
			value = Language.RU;
		else if (current.getLanguage().equals("pl"))
			value = Language.PL;
		else if (current.getLanguage().equals("uk"))
			value = Language.UK;
		else if (current.getLanguage().equals("es"))
			value = Language.ES;
		return value;
	}

	/**
	 * The default comes from the device locale through findLanguage. An id with no match returns
	 * EN instead of throwing, unlike the unit getters.
	 */
	public static Language getLanguage(Context context) {
		
		
		SharedPreferences preferences =PreferenceManager.getDefaultSharedPreferences(context);
		
		String in=String.valueOf(findLanguage().id);
		
		String valueS=preferences.getString(LANGUAGE,in);
		
		int id=Integer.parseInt(valueS);
		

		for(Language current:Language.values()){
			if(current.id==id) return current;
		}
		
		return Language.EN;
	}

	
	
	public static Persona getPersona() {
		return getPersona(MainActivity.get());
	}
	
	/**
	 * Unset values and ids with no match both give GIRL.
	 */
	public static Persona getPersona(Context context) {
		
		
		SharedPreferences preferences =PreferenceManager.getDefaultSharedPreferences(context);
		
		String in=String.valueOf(Persona.GIRL.id);
		
		String valueS=preferences.getString(PERSONA,in);
		
		int id=Integer.parseInt(valueS);
		

		for(Persona current:Persona.values()){
			if(current.id==id) return current;
		}
		
		return Persona.GIRL;
	}
	
	
	

	public static IconType getIconsType() {
		return IconType.NEW;
	}

	
	/**
	 * Logs every stored preference entry at verbose level, tagged with the PreferenceActivity
	 * class name.
	 */
	public static void print() {
		Context context = MainActivity.get();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		Map<String, ?> all = preferences.getAll();

		String k = PreferenceActivity.class.getName();

		Log.v(k, all.toString());

	}

}
