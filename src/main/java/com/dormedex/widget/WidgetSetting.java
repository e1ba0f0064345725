/*
 * Configures a home-screen weather widget and then fills it with forecast data. On creation the
 * activity reverse-geocodes the last network location to a locality, looks that locality up in the
 * city table and stores the name from the row's second column under "pickedCity". A list on the
 * same screen stores a colour scheme and a persona, or opens a country picker. Confirming, or
 * pressing back, with a network present runs finishSetting, which styles the widget, returns
 * RESULT_OK and starts an asynchronous weather request. The response callback builds a second set
 * of views from the static helpers below and hands it to Widget.pushWidgetUpdate.
 */
package com.dormedex.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dormedex.database.Db;
import com.dormedex.main.MainActivity;
import com.dormedex.tools.Tools;
import com.soltadex.dormedex.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetSetting extends Activity {
	/**
	 * Starts invalid and is replaced only when the launching intent carries EXTRA_APPWIDGET_ID;
	 * finishSetting both updates and reports this id, so it must be read before the user can
	 * confirm.
	 */
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	ArrayList<String> SettingItems;
	String[] massItems;
	String locale;
	/**
	 * Default preferences shared by onCreate, the list dialogs, finishSetting and the weather
	 * callback through the keys "pickedCity", "ColorPiker" and "PersonPiker"; a key renamed in one
	 * place must be renamed everywhere it is read.
	 */
	SharedPreferences mPref;
	HashMap<String, String> mWeather;
	/**
	 * Current-slot temperatures as integer strings, written by the weather callback; tempHigh, not
	 * the average, is what getAva receives.
	 */
	String tempHigh, tempLow, tempFeel;
	/**
	 * Unicode degree sign, placed before "C" in every temperature label.
	 */
	String degree_symbol = "\u00B0";
	Location location;
	boolean isNetworkEnabled = false;

	private LocationManager locationManager;
	private Location mLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_setting);
		// Only the cached network-provider fix is used and no updates are requested, so mLocation
		// is null when no cached network location exists and getCity then returns null.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mLocation = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// massItems feeds the list below, and the click handler maps positions 0, 1 and 2 to
		// colour, persona and country; reordering the string array changes which action each row
		// triggers.
		massItems = getResources().getStringArray(R.array.menuItems);
		SettingItems = new ArrayList<String>();
		mPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		for (String mItem : massItems) {
			SettingItems.add(mItem);
		}

		String language = Locale.getDefault().getLanguage();
		Log.d("------>>>>", language);
		// getCity runs the geocoder on this thread during creation; a null result from no
		// location, a geocoder I/O failure or no locality in any address takes the not-found
		// branch.
		String getLastCity = getCity(this, mLocation);
		if (getLastCity == null) {
			Toast.makeText(getApplicationContext(), "City no found",
					4).show();
		} else {
			Db database = Db.getInstance(this);
			SQLiteDatabase db = database.db;
			// The city model builds the lookup query from the locality; below, column 0 is read as
			// a display name and column 1 as the name later sent to the weather API.
			String query = com.dormedex.database.models.City
					.getInstance(this).createSerchSQL(getLastCity);
			Cursor c = db.rawQuery(query, null);
			try {
				// Only the first matching row is used; no row gives the not-found toast and leaves
				// any earlier pickedCity value in place.
				if (c.moveToFirst()) {
					String CityName = c.getString(0);
					String CityNameEn = c.getString(1);

					Toast.makeText(getApplicationContext(), CityNameEn,
							4).show();

					SharedPreferences.Editor editorCity = mPref.edit();
					Toast.makeText(getApplicationContext(), CityName,
							4).show();
					// Only the second column is stored, and it becomes the path segment of
					// getWeatherInCity's request URL; if nothing was ever stored, finishSetting
					// falls back to a fixed default city.
					editorCity.putString("pickedCity", CityNameEn);
					editorCity.commit();
				} else {
					Toast.makeText(getApplicationContext(),
							"City no found in DB", 4).show();
				}
			} finally {
				// Closing in finally releases the cursor and database even if reading the row
				// throws; the cursor goes first because it reads from that database.
				c.close();
				database.close();
			}
		}

		Button btnSubmit = (Button) findViewById(R.id.button_submit_ok);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without an active network the screen closes without setResult, so the activity
				// returns its default result and finishSetting never runs; with one, finishSetting
				// calls finish() itself and finish() is called once more here.
				if (isNetworkConnected()) {
					finishSetting();
					finish();
				} else {
					Log.d("INTERNET", "No Internet");
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.no_internet),
							4).show();
					finish();
				}
			}

		});
		ListView lv = (ListView) findViewById(R.id.prefPicker);
		lv.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, massItems));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						WidgetSetting.this);
				// A fresh editor is made for each row click and captured by that row's dialog
				// callback, so a choice is committed through the editor of the click that opened
				// the dialog.
				final SharedPreferences.Editor editor = mPref.edit();

				switch (position) {

				case 0:
					builder.setTitle(massItems[position]);
					// The stored ColorPiker value preselects its row and the default -1 checks
					// none; tapping row 0 or 1 stores 0 or 1, and any further row in colorItems
					// stores -1, which matches neither case in finishSetting and leaves the
					// layout's own colours.
					builder.setSingleChoiceItems(getResources()
							.getStringArray(R.array.colorItems), mPref.getInt(
							"ColorPiker", -1),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										editor.putInt("ColorPiker", 0);
										editor.commit();
										dialog.dismiss();
										break;
									case 1:
										editor.putInt("ColorPiker", 1);
										editor.commit();
										dialog.dismiss();
										break;
									default:
										editor.putInt("ColorPiker", -1);
										editor.commit();
										dialog.dismiss();
										break;
									}

								}
							});
					builder.show();
					break;
				case 1:
					builder.setTitle(massItems[position]);
					// Persona rows 0, 1 and 2 store the same number in PersonPiker; finishSetting
					// hides the avatar for 0 and shows the b or g drawable for 1 or 2, and getAva
					// reads the same values.
					builder.setSingleChoiceItems(getResources()
							.getStringArray(R.array.personaItemsKey), mPref
							.getInt("PersonPiker", -1),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										editor.putInt("PersonPiker", 0);
										editor.commit();
										dialog.dismiss();
										break;
									case 1:
										editor.putInt("PersonPiker", 1);
										editor.commit();
										dialog.dismiss();
										break;
									case 2:
										editor.putInt("PersonPiker", 2);
										editor.commit();
										dialog.dismiss();
										break;
									default:
										editor.putInt("ColorPiker", -1);
										editor.commit();
										dialog.dismiss();
										break;
									}

								}
							});
					builder.show();
					break;
				case 2:
					// The country screen opens only with a network and receives this row's
					// position, always 2, as "itemId".
					if (isNetworkConnected()) {
						Intent intent = new Intent(WidgetSetting.this,
								Country.class);
						intent.putExtra("itemId", position);
						startActivity(intent);
					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(R.string.no_internet),
								4).show();
					}
					break;
				}

			}
		});
		// Read last in onCreate, yet before any click handler can run, so finishSetting always
		// sees the final value; without extras the id stays INVALID_APPWIDGET_ID.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
	}

	/**
	 * Applies the stored colour and persona to a fresh widget layout, wires its tap targets,
	 * updates the widget with mAppWidgetId and reports RESULT_OK carrying that same id, which the
	 * app widget host needs before it keeps a widget from its configuration activity. The weather
	 * request started here completes only after this method has called finish().
	 */
	public void finishSetting() {
		Intent intent = new Intent(getBaseContext(), WidgetSetting.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(this.getBaseContext());
		RemoteViews views = new RemoteViews(this.getBaseContext()
				.getPackageName(), R.layout.widget);
		Log.d("finishSetting", "finishSetting");
		// A fixed default city is used when pickedCity was never stored; the name is appended to
		// the request path as it is.
		getWeatherInCity(mPref.getString("pickedCity", "Svitlovodsk"));
		// ColorPiker defaults to 0 here, a light background with black text, unlike the -1 the
		// dialog uses for preselection; 1 gives the dark background with white text, and any other
		// value changes neither.
		switch (mPref.getInt("ColorPiker", 0)) {
		case 0:
			views.setInt(R.id.llbg, "setBackgroundResource",
					R.drawable.bg_n_light);
			views.setTextColor(R.id.text_city,
					this.getResources().getColor(android.R.color.black));
			views.setTextColor(R.id.text_sync,
					this.getResources().getColor(android.R.color.black));
			views.setTextColor(R.id.text_date,
					this.getResources().getColor(android.R.color.black));
			views.setTextColor(R.id.text_temp_ft,
					this.getResources().getColor(android.R.color.black));
			views.setTextColor(R.id.text_next_day,
					this.getResources().getColor(android.R.color.black));
			views.setTextColor(R.id.text_next1_day,
					this.getResources().getColor(android.R.color.black));
			views.setTextColor(R.id.text_next2_day,
					this.getResources().getColor(android.R.color.black));
			views.setTextColor(R.id.text_next3_day,
					this.getResources().getColor(android.R.color.black));

			break;
		case 1:
			views.setInt(R.id.llbg, "setBackgroundResource",
					R.drawable.bg_n_dark);
			views.setTextColor(R.id.text_city,
					this.getResources().getColor(android.R.color.white));
			views.setTextColor(R.id.text_date,
					this.getResources().getColor(android.R.color.white));
            views.setTextColor(R.id.text_sync,
					this.getResources().getColor(android.R.color.white));
			views.setTextColor(R.id.text_temp_ft,
					this.getResources().getColor(android.R.color.white));
			views.setTextColor(R.id.text_next_day,
					this.getResources().getColor(android.R.color.white));
			views.setTextColor(R.id.text_next1_day,
					this.getResources().getColor(android.R.color.white));
			views.setTextColor(R.id.text_next2_day,
					this.getResources().getColor(android.R.color.white));
			views.setTextColor(R.id.text_next3_day,
					this.getResources().getColor(android.R.color.white));

			break;
		}
		// PersonPiker 0, also the default, hides the avatar; 1 and 2 show a starting drawable that
		// the weather callback later replaces with the one getAva picks.
		switch (mPref.getInt("PersonPiker", 0)) {
		case 0:
			views.setViewVisibility(R.id.image_avatar, View.GONE);
			break;
		case 1:
			views.setViewVisibility(R.id.image_avatar, View.VISIBLE);
			views.setInt(R.id.image_avatar, "setImageResource",
					R.drawable.avatar_b_275k);
			break;
		case 2:

			views.setViewVisibility(R.id.image_avatar, View.VISIBLE);
			views.setInt(R.id.image_avatar, "setImageResource",
					R.drawable.avatar_g_275k);
			break;
		}
		Intent intentIn = new Intent(this, MainActivity.class);
		// Tapping the main area opens MainActivity through a PendingIntent with request code 0 and
		// no flags, and the refresh button gets the intent Widget builds.
		PendingIntent pendingIntentIn = PendingIntent
				.getActivity(getBaseContext(),0,
						intentIn, 0);
		views.setOnClickPendingIntent(R.id.main, pendingIntentIn);
		views.setOnClickPendingIntent(R.id.widget_ex_update,
				Widget.buildButtonPendingIntent(this));
		// Only the configured id receives this layout, while the weather callback goes through
		// Widget.pushWidgetUpdate with no id.
		appWidgetManager.updateAppWidget(mAppWidgetId, views);
		Intent resultValue = new Intent();

		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);

		setResult(RESULT_OK, resultValue);
		finish();
	}

	/**
	 * Sends an asynchronous GET to Tools.SITE + language + "/api/city/" + name + "/" with a
	 * "token" header from a string resource. The handler expects data.name and data.weather keyed
	 * by date string, each holding a forecast keyed by slot time; a slot holds temperature with
	 * high, low and feelslike as integer strings, cloud with type and name, precipitation with
	 * type and name, and an icon key.
	 */
	public void getWeatherInCity(String name) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("token", getResources().getString(R.string.dormedex_key));
		client.get(Tools.SITE
				+ Locale.getDefault().getLanguage() + "/api/city/"
				+ name.concat("/"), new JsonHttpResponseHandler() {
			// Runs once the body parses as a JSON object; only JSONException is caught, and it is
			// logged, leaving the widget as finishSetting drew it.
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				Log.d("getWeatherInCity", json.toString());
				try {
					JSONObject jMain = json.getJSONObject("data");

					// dateFull uses the same "yyyy-MM-d" pattern as nextDay, so keys for today and
					// later days are built alike; the day of month is not zero-padded and must
					// match the server's keys exactly.
					String dateFull = new SimpleDateFormat("yyyy-MM-d")
							.format(new Date());
					// 0-23 hour, as expected by timeToTime
					String timeFull = new SimpleDateFormat("HH:mm:ss")
							.format(new Date());
					// Display date in the default locale, as day and full month name.
					String date = new SimpleDateFormat("dd MMMM")
							.format(new Date());

					// Today's slot is chosen by timeToTime from the current time; the next two
					// chains repeat the same path to read that slot's precipitation type and cloud
					// type.
					JSONObject jMainsecond = jMain.getJSONObject("weather")
							.getJSONObject(dateFull).getJSONObject("forecast");
					// The precipitation type stays a string and is parsed numerically later, as a
					// double by getAva and as an int by getSubAva.
					String jRain = jMain.getJSONObject("weather")
							.getJSONObject(dateFull).getJSONObject("forecast")
							.getJSONObject(timeToTime(timeFull))
							.getJSONObject("precipitation").getString("type");
					// A cloud type of 0 makes getSubAva pick the sun variant for avatars above 5
					// degrees.
					final int jCloud = jMain.getJSONObject("weather")
							.getJSONObject(dateFull).getJSONObject("forecast")
							.getJSONObject(timeToTime(timeFull))
							.getJSONObject("cloud").getInt("type");
					Log.d("Rain", jRain);

					JSONObject jArr = jMainsecond.getJSONObject(timeToTime(timeFull));
					Log.d("curet selected time", timeToTime(timeFull));
					JSONObject temp = jArr.getJSONObject("temperature");
					tempHigh = temp.getString("high");
					tempLow = temp.getString("low");
					tempFeel = temp.getString("feelslike");
					// The shown current temperature is the integer average, truncated toward zero:
					// high 7 and low 2 give 9 / 2 = 4, and high -7 with low -2 give -9 / 2 = -4.
					int Avar = (Integer.parseInt(tempHigh) + Integer
							.parseInt(tempLow)) / 2;
					Log.d("Avar", Integer.toString(Avar));

					// Colours and avatar visibility from finishSetting are not set again in these
					// views.
					RemoteViews view = new RemoteViews(getPackageName(),
							R.layout.widget);
					// The avatar drawable is chosen by getAva from the slot's high temperature,
					// not from the average shown as text.
					view.setInt(
							R.id.image_avatar,
							"setImageResource",
							getAva(tempHigh, mPref.getInt("PersonPiker", 0),
									jRain, jCloud));
					view.setTextViewText(R.id.text_temp_d,positiveTemp(Integer
							.toString(Avar)).concat(degree_symbol).concat("C"));
					view.setTextViewText(R.id.text_city,
							jMain.getString("name"));
					// The slot's icon string is used unchanged as the key into getIcoWeather's
					// table.
					view.setInt(R.id.image_cloud, "setImageResource",
							getIcoWeather(jArr.get("icon").toString()));
					// Condition line: the cloud name and the precipitation name joined by a comma.
					view.setTextViewText(
							R.id.text_temp_ft,
							jArr.getJSONObject("cloud").getString("name")
									+ ", "
									+ jArr.getJSONObject("precipitation")
											.getString("name"));
					view.setTextViewText(R.id.text_date, date);

					// Each of the four forecast rows uses day offsets 1 to 4: getSubTemp with ns 0
					// gives that day's highest high and with ns 1 its lowest low, shortDate gives
					// the label and the noon slot of nextDay(n) gives the icon.
					view.setTextViewText(
							R.id.text_next_day_temp_hight,
							positiveTemp(Integer.toString(getSubTemp(jMain, 1, dateFull, 0))).concat(degree_symbol)
									.concat("C"));
                    view.setTextViewText(
                        R.id.text_next_day_temp_low,
                        positiveTemp(Integer.toString(getSubTemp(jMain, 1, dateFull, 1))).concat(degree_symbol)
                            .concat("C"));
					view.setTextViewText(R.id.text_next_day,
							shortDate(1));
					// Forecast icons always come from the "12:00:00" slot, whatever the current
					// time.
					view.setInt(
							R.id.image_newx_day,
							"setImageResource",
							getIcoWeather(jMain
									.getJSONObject("weather")
									.getJSONObject(
											nextDay(1))
									.getJSONObject("forecast")
									.getJSONObject("12:00:00").get("icon")
									.toString()));
					view.setTextViewText(
							R.id.text_next1_day_temp_hight,
							positiveTemp(Integer.toString(getSubTemp(jMain, 2, dateFull, 0))).concat(degree_symbol)
									.concat("C"));
                    view.setTextViewText(
                        R.id.text_next1_day_temp_low,
                        positiveTemp(Integer.toString(getSubTemp(jMain, 2, dateFull, 1))).concat(degree_symbol)
                            .concat("C"));
					view.setTextViewText(R.id.text_next1_day,
							shortDate(2));
					view.setInt(
							R.id.image_newx1_day,
							"setImageResource",
							getIcoWeather(jMain
									.getJSONObject("weather")
									.getJSONObject(
											nextDay(2))
									.getJSONObject("forecast")
									.getJSONObject("12:00:00").get("icon")
									.toString()));
					view.setTextViewText(
							R.id.text_next2_day_temp_hight,
							positiveTemp(Integer.toString(getSubTemp(jMain, 3, dateFull, 0))).concat(degree_symbol)
									.concat("C"));
                    view.setTextViewText(
                        R.id.text_next2_day_temp_low,
                        positiveTemp(Integer.toString(getSubTemp(jMain, 3, dateFull, 1))).concat(degree_symbol)
                            .concat("C"));
					view.setTextViewText(R.id.text_next2_day,
							shortDate(3));
					view.setInt(
							R.id.image_newx2_day,
							"setImageResource",
							getIcoWeather(jMain
									.getJSONObject("weather")
									.getJSONObject(
											nextDay(3))
									.getJSONObject("forecast")
									.getJSONObject("12:00:00").get("icon")
									.toString()));
					view.setTextViewText(
							R.id.text_next3_day_temp_hight,
                        positiveTemp(Integer.toString(getSubTemp(jMain, 4, dateFull, 0))).concat(degree_symbol)
                            .concat("C"));
                    view.setTextViewText(
                        R.id.text_next3_day_temp_low,
                        positiveTemp(Integer.toString(getSubTemp(jMain, 4, dateFull, 1))).concat(degree_symbol)
                            .concat("C"));
					view.setTextViewText(R.id.text_next3_day,
							shortDate(4));
					view.setInt(
							R.id.image_newx3_day,
							"setImageResource",
							getIcoWeather(jMain
									.getJSONObject("weather")
									.getJSONObject(
											nextDay(4))
									.getJSONObject("forecast")
									.getJSONObject("12:00:00").get("icon")
									.toString()));

					ComponentName myWidget = new ComponentName(
							WidgetSetting.this, Widget.class);
					AppWidgetManager manager = AppWidgetManager
							.getInstance(WidgetSetting.this);
					// The sync label switches to the update_f string once data has been applied.
					view.setTextViewText(R.id.text_sync, getResources().getString(R.string.update_f));
					// This layout replaces all views, so it sets the refresh button's click again.
					view.setOnClickPendingIntent(R.id.widget_ex_update, Widget.buildButtonPendingIntent(WidgetSetting.this));
					// Views go out with the application context, since finish() has already been
					// called on this activity before the response is handled.
					Widget.pushWidgetUpdate(getApplicationContext(), view);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Maps the hour field of an "HH:mm:ss" string to the start of its 6-hour forecast slot: 0 to 5
	 * give "00:00:00", 6 to 11 "06:00:00", 12 to 17 "12:00:00", 18 to 23 "18:00:00". For example
	 * "14:05:33" gives hour 14 and slot "12:00:00". An hour outside 0 to 23 returns null, and a
	 * non-numeric first field throws NumberFormatException.
	 */
	public String timeToTime(String time) {
		int ns = Integer.parseInt(time.split(":")[0]);
        String timeFull = null;
		Log.d("Think this is error", Integer.toString(ns));
        if (ns >= 0 && ns < 6) {
            timeFull = "00:00:00";
		} else if (ns >= 6 && ns < 12) {
            timeFull = "06:00:00";
		} else if (ns >= 12 && ns < 18) {
            timeFull = "12:00:00";
		} else if (ns >= 18 && ns <= 23) {
            timeFull = "18:00:00";
        }
        return timeFull;
	}

    /**
     * Returns the variant used for avatars above 5 degrees: 2 for sun whenever jCloud is 0,
     * otherwise 1 for rain when the precipitation type exceeds 5 and 0 for plain when it does not.
     * jCloud 3 with jRain "7" gives 1, while jCloud 0 with jRain "7" still gives 2 because cloud
     * is checked first.
     */
    public static int getSubAva(int jCloud, String jRain) {
        int subAva = 0;
        // jRain must be an integer string here. A decimal string such as "1.5" throws
        // NumberFormatException, even though getAva can parse it as a Double.
        int prep = Integer.parseInt(jRain);
        if (jCloud == 0) {
            subAva=2;

        } else {
            if (prep > 5) {
                subAva=1;
            } else {
                subAva=0;
            }
        }
        return subAva;
    }
    /**
     * Scans the four 6-hour slots of the day daysAhead days ahead. It returns the highest "high" when ns
     * is 0 and the lowest "low" for any other ns.
     */
    public static int getSubTemp(JSONObject jMain, int daysAhead, String today, int ns) {
        // Starting values are max -100 and min 100, so a day below zero keeps its own high.
        int max, min = 100;
        max = -100;
        String[] timeArr = {
                        "00:00:00", "06:00:00",
                        "12:00:00", "18:00:00"
                };
        try {
            // All four slots are read from the day nextDay(daysAhead), counted from the device
            // clock. Highs 3, 5, 8 and 6 give 8 for ns 0; lows -1, 2, 4 and 1 give -1 for any
            // other ns.
            for (int x=0;x<timeArr.length;x++) {
            JSONObject jFunc = jMain
                    .getJSONObject("weather").getJSONObject(nextDay(daysAhead))
                    .getJSONObject("forecast").getJSONObject(timeArr[x])
                    .getJSONObject("temperature");
                if (Integer.parseInt(jFunc.getString("high")) > max) {
                max = Integer.parseInt(jFunc.getString("high"));
            }
                if (Integer.parseInt(jFunc.getString("low")) < min) {
                    min = Integer.parseInt(jFunc.getString("low"));
                }

            }
            Log.d("LOWWWWWWWWWWWW", Integer.toString(min));

        } catch (JSONException e) {
            e.printStackTrace();
        }
		return (ns==0?max:min);
	}

	/**
	 * Chooses the avatar drawable from tempHigh in 5-degree bands, each open below and closed
	 * above, so -5 falls in (-10, -5] and 12 in (10, 15]. mPrefPerson 1 selects the b set and 2
	 * the g set; any other value, including 0, keeps the default avatar_b_250k. The bands do not
	 * overlap, so at most one block assigns a drawable.
	 */
	public static int getAva(String tempHigh, int mPrefPerson, String jRain,
							 int jCloud) {
		int ind = Integer.parseInt(tempHigh);
		// jRain is parsed before any band is checked, so a non-numeric type throws
		// NumberFormatException at every temperature, even in bands that never use it.
		Double prep = Double.parseDouble(jRain);
		int avatar = R.drawable.avatar_b_250k;
		if (ind <= -25) {
			switch (mPrefPerson) {
			case 1:
				avatar = R.drawable.avatar_b_250k;
				break;
			case 2:
				avatar = R.drawable.avatar_g_250k;
				break;
			}
		}
		if (ind > -25 && ind <= -20) {
			switch (mPrefPerson) {
			case 1:
				avatar = R.drawable.avatar_b_255k;
				break;
			case 2:
				avatar = R.drawable.avatar_g_255k;
				break;
			}
		}
		if (ind > -20 && ind <= -15) {
			switch (mPrefPerson) {
			case 1:
				avatar = R.drawable.avatar_b_260k;
				break;
			case 2:
				avatar = R.drawable.avatar_g_260k;
				break;
			}
		}
		if (ind > -15 && ind <= -10) {
			switch (mPrefPerson) {
			case 1:
				avatar = R.drawable.avatar_b_265k;
				break;
			case 2:
				avatar = R.drawable.avatar_g_265k;
				break;
			}
		}
		if (ind > -10 && ind <= -5) {
			switch (mPrefPerson) {
			case 1:
				avatar = R.drawable.avatar_b_270k;
				break;
			case 2:
				avatar = R.drawable.avatar_g_270k;
				break;
			}
		}
		// From -5 up to 5 the only weather distinction is whether the precipitation value is
		// exactly 0; the Double is unboxed for that comparison.
		if (ind > -5 && ind <= 0) {
			switch (mPrefPerson) {
			case 1:
				if (prep == 0) {
					avatar = R.drawable.avatar_b_275k;
				} else {
					avatar = R.drawable.avatar_b_275k_rain;
				}
				break;
			case 2:
				if (prep == 0) {
					avatar = R.drawable.avatar_g_275k;
				} else {
					avatar = R.drawable.avatar_g_275k_rain;
				}
				break;
			}
		}
		if (ind > 0 && ind <= 5) {
			switch (mPrefPerson) {
			case 1:
				if (prep == 0) {
					avatar = R.drawable.avatar_b_280k;
				} else {
					avatar = R.drawable.avatar_b_280k_rain;
				}
				break;
			case 2:
				if (prep == 0) {
					avatar = R.drawable.avatar_g_280k;
				} else {
					avatar = R.drawable.avatar_g_280k_rain;
				}

				break;
			}
		}
		// Above 5 degrees getSubAva picks plain, rain or sun; tempHigh "12" with person 2 and
		// jCloud 0 gives getSubAva 2 and so avatar_g_290k_sun.
		if (ind > 5 && ind <= 10) {
			switch (mPrefPerson) {
			case 1:
                switch (getSubAva(jCloud, jRain)) {
                    case 0:
                        avatar = R.drawable.avatar_b_285k;
                        break;
                    case 1:
                        avatar = R.drawable.avatar_b_285k_rain;
                        break;
                    case 2:
                        avatar = R.drawable.avatar_b_285k_sun;
                        break;
                }
				break;
			case 2:
                switch (getSubAva(jCloud, jRain)) {
                    case 0:
                        avatar = R.drawable.avatar_g_285k;
                        break;
                    case 1:
                        avatar = R.drawable.avatar_g_285k_rain;
                        break;
                    case 2:
                        avatar = R.drawable.avatar_g_285k_sun;
                        break;
                }

				break;
			}
		}
		if (ind > 10 && ind <= 15) {
			switch (mPrefPerson) {
			case 1:
                switch (getSubAva(jCloud, jRain)) {
                    case 0:
                        avatar = R.drawable.avatar_b_290k;
                        break;
                    case 1:
                        avatar = R.drawable.avatar_b_290k_rain;
                        break;
                    case 2:
                        avatar = R.drawable.avatar_b_290k_sun;
                        break;
			}
				break;
			case 2:
                switch (getSubAva(jCloud, jRain)) {
                    case 0:
                        avatar = R.drawable.avatar_g_290k;
                        break;
                    case 1:
                        avatar = R.drawable.avatar_g_290k_rain;
                        break;
                    case 2:
                        avatar = R.drawable.avatar_g_290k_sun;
                        break;
                }
				break;
			}
		}
		if (ind > 15 && ind <= 20) {
			switch (mPrefPerson) {
			case 1:
                switch (getSubAva(jCloud, jRain)) {
                    case 0:
                        avatar = R.drawable.avatar_b_295k;
                        break;
                    case 1:
                        avatar = R.drawable.avatar_b_295k_rain;
                        break;
                    case 2:
                        avatar = R.drawable.avatar_b_295k_sun;
                        break;
                }
				break;
			case 2:
                switch (getSubAva(jCloud, jRain)) {
                    case 0:
                        avatar = R.drawable.avatar_g_295k;
                        break;
                    case 1:
                        avatar = R.drawable.avatar_g_295k_rain;
                        break;
                    case 2:
                        avatar = R.drawable.avatar_g_295k_sun;
                        break;
                }
				break;
			}
		}
		if (ind > 20 && ind <= 25) {
			switch (mPrefPerson) {
			case 1:
                switch (getSubAva(jCloud, jRain)) {
                    case 0:
                        avatar = R.drawable.avatar_b_300k;
                        break;
                    case 1:
                        avatar = R.drawable.avatar_b_300k_rain;
                        break;
                    case 2:
                        avatar = R.drawable.avatar_b_300k_sun;
                        break;
                }
				break;
			case 2:
                switch (getSubAva(jCloud, jRain)) {
                    case 0:
                        avatar = R.drawable.avatar_g_300k;
                        break;
                    case 1:
                        avatar = R.drawable.avatar_g_300k_rain;
                        break;
                    case 2:
                        avatar = R.drawable.avatar_g_300k_sun;
                        break;
                }
				break;
			}
		}
		if (ind > 25 && ind <= 30) {

			switch (mPrefPerson) {
			case 1:
                switch (getSubAva(jCloud, jRain)) {
                    case 0:
                        avatar = R.drawable.avatar_b_305k;
                        break;
                    case 1:
                        avatar = R.drawable.avatar_b_305k_rain;
                        break;
                    case 2:
                        avatar = R.drawable.avatar_b_305k_sun;
                        break;
                }
				break;
			case 2:
                switch (getSubAva(jCloud, jRain)) {
                    case 0:
                        avatar = R.drawable.avatar_g_305k;
                        break;
                    case 1:
                        avatar = R.drawable.avatar_g_305k_rain;
                        break;
                    case 2:
                        avatar = R.drawable.avatar_g_305k_sun;
                        break;
                }
				break;
			}
		}
		// Every tempHigh above 30 lands in this last, open-ended band.
		if (ind > 30) {
			switch (mPrefPerson) {
			case 1:
                switch (getSubAva(jCloud, jRain)) {
                    case 0:
                        avatar = R.drawable.avatar_b_310k;
                        break;
                    case 1:
                        avatar = R.drawable.avatar_b_305k_rain;
                        break;
                    case 2:
                        avatar = R.drawable.avatar_b_310k_sun;
                        break;
                }
				break;
			case 2:
                switch (getSubAva(jCloud, jRain)) {
                    case 0:
                        avatar = R.drawable.avatar_g_310k;
                        break;
                    case 1:
                        avatar = R.drawable.avatar_g_305k_rain;
                        break;
                    case 2:
                        avatar = R.drawable.avatar_g_310k_sun;
                        break;
                }
				break;
			}
		}

		return avatar;
	}
	/**
	 * Prefixes "+" to zero and positive integers: "0" gives "+0" and "7" gives "+7", while "-3"
	 * keeps its own sign. The string must parse as an int, otherwise NumberFormatException is
	 * thrown.
	 */
	public static String positiveTemp(String val){
		int ind=Integer.parseInt(val);
		if(ind>=0){
			val="+"+val;
		}else{
			val=""+val;
		}
		return val;

	}

	/**
	 * Formats now plus iter days as day and abbreviated month in the default locale, followed by a
	 * period. The offset is int arithmetic at 86,400,000 ms per day: 24 days give 2,073,600,000,
	 * which fits, while 25 would exceed the int maximum of 2,147,483,647.
	 */
	public static String shortDate(int iter) {
		String sdf = null;
		final int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
		Date dateF = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
		sdf = dateFormat.format(dateF.getTime() + MILLIS_IN_DAY * iter)
				.concat(".");
		return sdf;
	}

	/**
	 * Builds the weather JSON date key for iter days after now by adding iter × 86,400,000 ms to
	 * the current time; the day is not zero-padded, matching dateFull, and the same int limit of
	 * 24 days applies.
	 */
	public static String nextDay(int iter) {
		String sdf = null;
		final int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
		Date dateF = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-d");
		sdf = dateFormat.format(dateF.getTime() + MILLIS_IN_DAY * iter);
		return sdf;
	}

	/**
	 * Counts the device as online whenever any active network info exists; its connected state is
	 * not checked.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return (ni != null);
	}

	/**
	 * Maps an icon key to a drawable. A key is day, night or storm, then "-cloud" with 0 to 5,
	 * then either "-osad" with 0 to 5 or "-rain" or "-snow" with 2 to 5. The table is rebuilt on
	 * every call with 3 × (36 + 24 + 24) = 252 entries, which fit in the initial capacity 256 at
	 * load factor 1 without resizing.
	 */
	public static int getIcoWeather(String key) {
		HashMap<String, Integer> meteoIco = new HashMap<String, Integer>(256, 1);
		// Day entries: osad1 differs from osad0 only at cloud0, and osad2 to osad5 all map alike.
		// From osad2 on, and for rain and snow, cloud 0 and 1 share an icon, as do cloud 4 and 5.
		// Rain and snow levels 2 and 3 share icons, while 4 and 5 each have their own.
		meteoIco.put("day-cloud0-osad0", R.drawable.icon_01);
		meteoIco.put("day-cloud1-osad0", R.drawable.icon_02);
		meteoIco.put("day-cloud2-osad0", R.drawable.icon_02);
		meteoIco.put("day-cloud3-osad0", R.drawable.icon_03);
		meteoIco.put("day-cloud4-osad0", R.drawable.icon_04);
		meteoIco.put("day-cloud5-osad0", R.drawable.icon_05);
		meteoIco.put("day-cloud0-osad1", R.drawable.icon_02);
		meteoIco.put("day-cloud1-osad1", R.drawable.icon_02);
		meteoIco.put("day-cloud2-osad1", R.drawable.icon_02);
		meteoIco.put("day-cloud3-osad1", R.drawable.icon_03);
		meteoIco.put("day-cloud4-osad1", R.drawable.icon_04);
		meteoIco.put("day-cloud5-osad1", R.drawable.icon_05);
		meteoIco.put("day-cloud0-osad2", R.drawable.icon_18);
		meteoIco.put("day-cloud1-osad2", R.drawable.icon_18);
		meteoIco.put("day-cloud2-osad2", R.drawable.icon_19);
		meteoIco.put("day-cloud3-osad2", R.drawable.icon_20);
		meteoIco.put("day-cloud4-osad2", R.drawable.icon_21);
		meteoIco.put("day-cloud5-osad2", R.drawable.icon_21);
		meteoIco.put("day-cloud0-osad3", R.drawable.icon_18);
		meteoIco.put("day-cloud1-osad3", R.drawable.icon_18);
		meteoIco.put("day-cloud2-osad3", R.drawable.icon_19);
		meteoIco.put("day-cloud3-osad3", R.drawable.icon_20);
		meteoIco.put("day-cloud4-osad3", R.drawable.icon_21);
		meteoIco.put("day-cloud5-osad3", R.drawable.icon_21);
		meteoIco.put("day-cloud0-osad4", R.drawable.icon_18);
		meteoIco.put("day-cloud1-osad4", R.drawable.icon_18);
		meteoIco.put("day-cloud2-osad4", R.drawable.icon_19);
		meteoIco.put("day-cloud3-osad4", R.drawable.icon_20);
		meteoIco.put("day-cloud4-osad4", R.drawable.icon_21);
		meteoIco.put("day-cloud5-osad4", R.drawable.icon_21);
		meteoIco.put("day-cloud0-osad5", R.drawable.icon_18);
		meteoIco.put("day-cloud1-osad5", R.drawable.icon_18);
		meteoIco.put("day-cloud2-osad5", R.drawable.icon_19);
		meteoIco.put("day-cloud3-osad5", R.drawable.icon_20);
		meteoIco.put("day-cloud4-osad5", R.drawable.icon_21);
		meteoIco.put("day-cloud5-osad5", R.drawable.icon_21);

		meteoIco.put("day-cloud0-rain2", R.drawable.icon_22);
		meteoIco.put("day-cloud1-rain2", R.drawable.icon_22);
		meteoIco.put("day-cloud2-rain2", R.drawable.icon_23);
		meteoIco.put("day-cloud3-rain2", R.drawable.icon_24);
		meteoIco.put("day-cloud4-rain2", R.drawable.icon_25);
		meteoIco.put("day-cloud5-rain2", R.drawable.icon_25);
		meteoIco.put("day-cloud0-rain3", R.drawable.icon_22);
		meteoIco.put("day-cloud1-rain3", R.drawable.icon_22);
		meteoIco.put("day-cloud2-rain3", R.drawable.icon_23);
		meteoIco.put("day-cloud3-rain3", R.drawable.icon_24);
		meteoIco.put("day-cloud4-rain3", R.drawable.icon_25);
		meteoIco.put("day-cloud5-rain3", R.drawable.icon_25);
		meteoIco.put("day-cloud0-rain4", R.drawable.icon_26);
		meteoIco.put("day-cloud1-rain4", R.drawable.icon_26);
		meteoIco.put("day-cloud2-rain4", R.drawable.icon_27);
		meteoIco.put("day-cloud3-rain4", R.drawable.icon_28);
		meteoIco.put("day-cloud4-rain4", R.drawable.icon_29);
		meteoIco.put("day-cloud5-rain4", R.drawable.icon_29);
		meteoIco.put("day-cloud0-rain5", R.drawable.icon_30);
		meteoIco.put("day-cloud1-rain5", R.drawable.icon_30);
		meteoIco.put("day-cloud2-rain5", R.drawable.icon_31);
		meteoIco.put("day-cloud3-rain5", R.drawable.icon_32);
		meteoIco.put("day-cloud4-rain5", R.drawable.icon_33);
		meteoIco.put("day-cloud5-rain5", R.drawable.icon_33);
		meteoIco.put("day-cloud0-snow2", R.drawable.icon_06);
		meteoIco.put("day-cloud1-snow2", R.drawable.icon_06);
		meteoIco.put("day-cloud2-snow2", R.drawable.icon_07);
		meteoIco.put("day-cloud3-snow2", R.drawable.icon_08);
		meteoIco.put("day-cloud4-snow2", R.drawable.icon_09);
		meteoIco.put("day-cloud5-snow2", R.drawable.icon_09);
		meteoIco.put("day-cloud0-snow3", R.drawable.icon_06);
		meteoIco.put("day-cloud1-snow3", R.drawable.icon_06);
		meteoIco.put("day-cloud2-snow3", R.drawable.icon_07);
		meteoIco.put("day-cloud3-snow3", R.drawable.icon_08);
		meteoIco.put("day-cloud4-snow3", R.drawable.icon_09);
		meteoIco.put("day-cloud5-snow3", R.drawable.icon_09);
		meteoIco.put("day-cloud0-snow4", R.drawable.icon_10);
		meteoIco.put("day-cloud1-snow4", R.drawable.icon_10);
		meteoIco.put("day-cloud2-snow4", R.drawable.icon_11);
		meteoIco.put("day-cloud3-snow4", R.drawable.icon_12);
		meteoIco.put("day-cloud4-snow4", R.drawable.icon_13);
		meteoIco.put("day-cloud5-snow4", R.drawable.icon_13);
		meteoIco.put("day-cloud0-snow5", R.drawable.icon_14);
		meteoIco.put("day-cloud1-snow5", R.drawable.icon_14);
		meteoIco.put("day-cloud2-snow5", R.drawable.icon_15);
		meteoIco.put("day-cloud3-snow5", R.drawable.icon_16);
		meteoIco.put("day-cloud4-snow5", R.drawable.icon_17);
		meteoIco.put("day-cloud5-snow5", R.drawable.icon_17);

		// Night entries mostly group cloud levels 0 to 2 and 3 to 5, apart from cloud0-osad0,
		// which has its own icon. osad2 to osad5 map alike, rain and snow levels 2 and 3 share
		// icons, and 4 and 5 each get their own pair.
		meteoIco.put("night-cloud0-osad0", R.drawable.icon_34);
		meteoIco.put("night-cloud1-osad0", R.drawable.icon_35);
		meteoIco.put("night-cloud2-osad0", R.drawable.icon_35);
		meteoIco.put("night-cloud3-osad0", R.drawable.icon_36);
		meteoIco.put("night-cloud4-osad0", R.drawable.icon_36);
		meteoIco.put("night-cloud5-osad0", R.drawable.icon_36);
		meteoIco.put("night-cloud0-osad1", R.drawable.icon_35);
		meteoIco.put("night-cloud1-osad1", R.drawable.icon_35);
		meteoIco.put("night-cloud2-osad1", R.drawable.icon_35);
		meteoIco.put("night-cloud3-osad1", R.drawable.icon_36);
		meteoIco.put("night-cloud4-osad1", R.drawable.icon_36);
		meteoIco.put("night-cloud5-osad1", R.drawable.icon_36);
		meteoIco.put("night-cloud0-osad2", R.drawable.icon_43);
		meteoIco.put("night-cloud1-osad2", R.drawable.icon_43);
		meteoIco.put("night-cloud2-osad2", R.drawable.icon_43);
		meteoIco.put("night-cloud3-osad2", R.drawable.icon_44);
		meteoIco.put("night-cloud4-osad2", R.drawable.icon_44);
		meteoIco.put("night-cloud5-osad2", R.drawable.icon_44);
		meteoIco.put("night-cloud0-osad3", R.drawable.icon_43);
		meteoIco.put("night-cloud1-osad3", R.drawable.icon_43);
		meteoIco.put("night-cloud2-osad3", R.drawable.icon_43);
		meteoIco.put("night-cloud3-osad3", R.drawable.icon_44);
		meteoIco.put("night-cloud4-osad3", R.drawable.icon_44);
		meteoIco.put("night-cloud5-osad3", R.drawable.icon_44);
		meteoIco.put("night-cloud0-osad4", R.drawable.icon_43);
		meteoIco.put("night-cloud1-osad4", R.drawable.icon_43);
		meteoIco.put("night-cloud2-osad4", R.drawable.icon_43);
		meteoIco.put("night-cloud3-osad4", R.drawable.icon_44);
		meteoIco.put("night-cloud4-osad4", R.drawable.icon_44);
		meteoIco.put("night-cloud5-osad4", R.drawable.icon_44);
		meteoIco.put("night-cloud0-osad5", R.drawable.icon_43);
		meteoIco.put("night-cloud1-osad5", R.drawable.icon_43);
		meteoIco.put("night-cloud2-osad5", R.drawable.icon_43);
		meteoIco.put("night-cloud3-osad5", R.drawable.icon_44);
		meteoIco.put("night-cloud4-osad5", R.drawable.icon_44);
		meteoIco.put("night-cloud5-osad5", R.drawable.icon_44);

		meteoIco.put("night-cloud0-rain2", R.drawable.icon_45);
		meteoIco.put("night-cloud1-rain2", R.drawable.icon_45);
		meteoIco.put("night-cloud2-rain2", R.drawable.icon_45);
		meteoIco.put("night-cloud3-rain2", R.drawable.icon_46);
		meteoIco.put("night-cloud4-rain2", R.drawable.icon_46);
		meteoIco.put("night-cloud5-rain2", R.drawable.icon_46);
		meteoIco.put("night-cloud0-rain3", R.drawable.icon_45);
		meteoIco.put("night-cloud1-rain3", R.drawable.icon_45);
		meteoIco.put("night-cloud2-rain3", R.drawable.icon_45);
		meteoIco.put("night-cloud3-rain3", R.drawable.icon_46);
		meteoIco.put("night-cloud4-rain3", R.drawable.icon_46);
		meteoIco.put("night-cloud5-rain3", R.drawable.icon_46);
		meteoIco.put("night-cloud0-rain4", R.drawable.icon_47);
		meteoIco.put("night-cloud1-rain4", R.drawable.icon_47);
		meteoIco.put("night-cloud2-rain4", R.drawable.icon_47);
		meteoIco.put("night-cloud3-rain4", R.drawable.icon_48);
		meteoIco.put("night-cloud4-rain4", R.drawable.icon_48);
		meteoIco.put("night-cloud5-rain4", R.drawable.icon_48);
		meteoIco.put("night-cloud0-rain5", R.drawable.icon_49);
		meteoIco.put("night-cloud1-rain5", R.drawable.icon_49);
		meteoIco.put("night-cloud2-rain5", R.drawable.icon_49);
		meteoIco.put("night-cloud3-rain5", R.drawable.icon_50);
		meteoIco.put("night-cloud4-rain5", R.drawable.icon_50);
		meteoIco.put("night-cloud5-rain5", R.drawable.icon_50);
		meteoIco.put("night-cloud0-snow2", R.drawable.icon_37);
		meteoIco.put("night-cloud1-snow2", R.drawable.icon_37);
		meteoIco.put("night-cloud2-snow2", R.drawable.icon_37);
		meteoIco.put("night-cloud3-snow2", R.drawable.icon_38);
		meteoIco.put("night-cloud4-snow2", R.drawable.icon_38);
		meteoIco.put("night-cloud5-snow2", R.drawable.icon_38);
		meteoIco.put("night-cloud0-snow3", R.drawable.icon_37);
		meteoIco.put("night-cloud1-snow3", R.drawable.icon_37);
		meteoIco.put("night-cloud2-snow3", R.drawable.icon_37);
		meteoIco.put("night-cloud3-snow3", R.drawable.icon_38);
		meteoIco.put("night-cloud4-snow3", R.drawable.icon_38);
		meteoIco.put("night-cloud5-snow3", R.drawable.icon_38);
		meteoIco.put("night-cloud0-snow4", R.drawable.icon_39);
		meteoIco.put("night-cloud1-snow4", R.drawable.icon_39);
		meteoIco.put("night-cloud2-snow4", R.drawable.icon_39);
		meteoIco.put("night-cloud3-snow4", R.drawable.icon_40);
		meteoIco.put("night-cloud4-snow4", R.drawable.icon_40);
		meteoIco.put("night-cloud5-snow4", R.drawable.icon_40);
		meteoIco.put("night-cloud0-snow5", R.drawable.icon_41);
		meteoIco.put("night-cloud1-snow5", R.drawable.icon_41);
		meteoIco.put("night-cloud2-snow5", R.drawable.icon_41);
		meteoIco.put("night-cloud3-snow5", R.drawable.icon_42);
		meteoIco.put("night-cloud4-snow5", R.drawable.icon_42);
		meteoIco.put("night-cloud5-snow5", R.drawable.icon_42);

		// Storm entries ignore the level within each kind: only the cloud group, 0 to 2 or 3 to 5,
		// and whether the kind is osad0 or osad1, a higher osad, rain or snow change the icon.
		meteoIco.put("storm-cloud0-osad0", R.drawable.icon_51);
		meteoIco.put("storm-cloud1-osad0", R.drawable.icon_51);
		meteoIco.put("storm-cloud2-osad0", R.drawable.icon_51);
		meteoIco.put("storm-cloud3-osad0", R.drawable.icon_52);
		meteoIco.put("storm-cloud4-osad0", R.drawable.icon_52);
		meteoIco.put("storm-cloud5-osad0", R.drawable.icon_52);
		meteoIco.put("storm-cloud0-osad1", R.drawable.icon_51);
		meteoIco.put("storm-cloud1-osad1", R.drawable.icon_51);
		meteoIco.put("storm-cloud2-osad1", R.drawable.icon_51);
		meteoIco.put("storm-cloud3-osad1", R.drawable.icon_52);
		meteoIco.put("storm-cloud4-osad1", R.drawable.icon_52);
		meteoIco.put("storm-cloud5-osad1", R.drawable.icon_52);
		meteoIco.put("storm-cloud0-osad2", R.drawable.icon_55);
		meteoIco.put("storm-cloud1-osad2", R.drawable.icon_55);
		meteoIco.put("storm-cloud2-osad2", R.drawable.icon_55);
		meteoIco.put("storm-cloud3-osad2", R.drawable.icon_56);
		meteoIco.put("storm-cloud4-osad2", R.drawable.icon_56);
		meteoIco.put("storm-cloud5-osad2", R.drawable.icon_56);
		meteoIco.put("storm-cloud0-osad3", R.drawable.icon_55);
		meteoIco.put("storm-cloud1-osad3", R.drawable.icon_55);
		meteoIco.put("storm-cloud2-osad3", R.drawable.icon_55);
		meteoIco.put("storm-cloud3-osad3", R.drawable.icon_56);
		meteoIco.put("storm-cloud4-osad3", R.drawable.icon_56);
		meteoIco.put("storm-cloud5-osad3", R.drawable.icon_56);
		meteoIco.put("storm-cloud0-osad4", R.drawable.icon_55);
		meteoIco.put("storm-cloud1-osad4", R.drawable.icon_55);
		meteoIco.put("storm-cloud2-osad4", R.drawable.icon_55);
		meteoIco.put("storm-cloud3-osad4", R.drawable.icon_56);
		meteoIco.put("storm-cloud4-osad4", R.drawable.icon_56);
		meteoIco.put("storm-cloud5-osad4", R.drawable.icon_56);
		meteoIco.put("storm-cloud0-osad5", R.drawable.icon_55);
		meteoIco.put("storm-cloud1-osad5", R.drawable.icon_55);
		meteoIco.put("storm-cloud2-osad5", R.drawable.icon_55);
		meteoIco.put("storm-cloud3-osad5", R.drawable.icon_56);
		meteoIco.put("storm-cloud4-osad5", R.drawable.icon_56);
		meteoIco.put("storm-cloud5-osad5", R.drawable.icon_56);

		meteoIco.put("storm-cloud0-rain2", R.drawable.icon_57);
		meteoIco.put("storm-cloud1-rain2", R.drawable.icon_57);
		meteoIco.put("storm-cloud2-rain2", R.drawable.icon_57);
		meteoIco.put("storm-cloud3-rain2", R.drawable.icon_58);
		meteoIco.put("storm-cloud4-rain2", R.drawable.icon_58);
		meteoIco.put("storm-cloud5-rain2", R.drawable.icon_58);
		meteoIco.put("storm-cloud0-rain3", R.drawable.icon_57);
		meteoIco.put("storm-cloud1-rain3", R.drawable.icon_57);
		meteoIco.put("storm-cloud2-rain3", R.drawable.icon_57);
		meteoIco.put("storm-cloud3-rain3", R.drawable.icon_58);
		meteoIco.put("storm-cloud4-rain3", R.drawable.icon_58);
		meteoIco.put("storm-cloud5-rain3", R.drawable.icon_58);
		meteoIco.put("storm-cloud0-rain4", R.drawable.icon_57);
		meteoIco.put("storm-cloud1-rain4", R.drawable.icon_57);
		meteoIco.put("storm-cloud2-rain4", R.drawable.icon_57);
		meteoIco.put("storm-cloud3-rain4", R.drawable.icon_58);
		meteoIco.put("storm-cloud4-rain4", R.drawable.icon_58);
		meteoIco.put("storm-cloud5-rain4", R.drawable.icon_58);
		meteoIco.put("storm-cloud0-rain5", R.drawable.icon_57);
		meteoIco.put("storm-cloud1-rain5", R.drawable.icon_57);
		meteoIco.put("storm-cloud2-rain5", R.drawable.icon_57);
		meteoIco.put("storm-cloud3-rain5", R.drawable.icon_58);
		meteoIco.put("storm-cloud4-rain5", R.drawable.icon_58);
		meteoIco.put("storm-cloud5-rain5", R.drawable.icon_58);
		meteoIco.put("storm-cloud0-snow2", R.drawable.icon_53);
		meteoIco.put("storm-cloud1-snow2", R.drawable.icon_53);
		meteoIco.put("storm-cloud2-snow2", R.drawable.icon_53);
		meteoIco.put("storm-cloud3-snow2", R.drawable.icon_54);
		meteoIco.put("storm-cloud4-snow2", R.drawable.icon_54);
		meteoIco.put("storm-cloud5-snow2", R.drawable.icon_54);
		meteoIco.put("storm-cloud0-snow3", R.drawable.icon_53);
		meteoIco.put("storm-cloud1-snow3", R.drawable.icon_53);
		meteoIco.put("storm-cloud2-snow3", R.drawable.icon_53);
		meteoIco.put("storm-cloud3-snow3", R.drawable.icon_54);
		meteoIco.put("storm-cloud4-snow3", R.drawable.icon_54);
		meteoIco.put("storm-cloud5-snow3", R.drawable.icon_54);
		meteoIco.put("storm-cloud0-snow4", R.drawable.icon_53);
		meteoIco.put("storm-cloud1-snow4", R.drawable.icon_53);
		meteoIco.put("storm-cloud2-snow4", R.drawable.icon_53);
		meteoIco.put("storm-cloud3-snow4", R.drawable.icon_54);
		meteoIco.put("storm-cloud4-snow4", R.drawable.icon_54);
		meteoIco.put("storm-cloud5-snow4", R.drawable.icon_54);
		meteoIco.put("storm-cloud0-snow5", R.drawable.icon_53);
		meteoIco.put("storm-cloud1-snow5", R.drawable.icon_53);
		meteoIco.put("storm-cloud2-snow5", R.drawable.icon_53);
		meteoIco.put("storm-cloud3-snow5", R.drawable.icon_54);
		meteoIco.put("storm-cloud4-snow5", R.drawable.icon_54);
		meteoIco.put("storm-cloud5-snow5", R.drawable.icon_54);

		// A key that is not in the table yields null, and unboxing it to the int result throws
		// NullPointerException.
		return meteoIco.get(key);
	}

	/**
	 * Back mirrors the confirm button: with a network the settings are applied and the result is
	 * set, otherwise the screen closes with no result. super.onBackPressed is not called; finish()
	 * closes the activity instead.
	 */
	@Override
	public void onBackPressed() {
		if (isNetworkConnected()) {
			finishSetting();
			finish();
		} else {
			Log.d("INTERNET", "No Internet");
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_internet),
					4).show();
			finish();
		}

	}

	/**
	 * Tallies how often each name is added, so getCity can report the most frequent one.
	 */
	private static class MaxCountValue {
		private java.util.HashMap<String, Integer> map = new java.util.HashMap<String, Integer>();

		public MaxCountValue() {
		}

		public void add(String name) {
			Integer count = map.get(name);
			// A null count marks the first sighting and stores 1; each later sighting stores the
			// incremented count.
			map.put(name, count == null ? 1 : ++count);

		}
		/**
		 * The strict comparison keeps the first name seen at the top count, so ties follow HashMap
		 * iteration order, and an empty map returns null. Adding "A", "B", "A" returns "A" with
		 * count 2.
		 */
		public String getNameOfMaxCount() {
			int maxValue = -1;
			String result = null;
			for (String name : map.keySet()) {
				Integer value = map.get(name);
				if (maxValue < value) {
					maxValue = value;
					result = name;
				}
			}
			return result;
		}
	}

	/**
	 * Reverse-geocodes a location with a "ru"-locale Geocoder, asking for up to 5 addresses, and
	 * returns the locality that appears most often among them. Null is returned for a null
	 * location, an IOException from the geocoder, an empty or null address list, or addresses with
	 * no locality. The lookup blocks the calling thread.
	 */
	public static String getCity(Context activity, Location currentLocation) {
		String result = null;
		if (currentLocation == null) {
			Log.d(">>>>>>", "Несмог определить");
		} else {
			List<Address> locations;
			try {
				// The locale sets the language of the returned locality names, which are what the
				// city query in onCreate searches for.
				Geocoder geocoder = new Geocoder(activity, new Locale("ru"));
				locations = geocoder.getFromLocation(
						currentLocation.getLatitude(),
						currentLocation.getLongitude(), 5);
				Log.i("LOCATIONS", locations.toString());
			} catch (IOException e) {
				return result;
			}
			// The null check covers a geocoder that returns no list at all.
			if (null != locations && !locations.isEmpty()) {
				MaxCountValue counter = new MaxCountValue();
				for (Address address : locations) {
					if (address != null && address.getLocality() != null) {
						Log.i("LOCATIONS", address.getLocality());
						counter.add(address.getLocality());
					}
				}
				result = counter.getNameOfMaxCount();
				return result;
			}

		}

		return result;

	}



}
