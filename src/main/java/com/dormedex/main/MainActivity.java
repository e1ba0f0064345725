/*
 * Runs the main weather screen: a city spinner, a ViewPager of four fragments, a week fragment
 * swapped in for the pager, and three bottom tabs. Every way of choosing a city (the spinner, the
 * location button, setItem) ends in updateContent. That method shows cached MeteoContent, or else
 * fetches it through AsyncActions.updateWeatherInCity, and fullUpdate then pushes the content to
 * every fragment on the UI thread. The spinner, its data, the fragment list, the tabs, the week
 * fragment and the current activity are held in static fields so other classes can call the static
 * helpers. Those helpers work only after onCreate has run init. Failures go through
 * handleException, which shows a message and opens Search when the cache is empty.
 */
package com.dormedex.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.dormedex.connect.AsyncActions;
import com.dormedex.connect.AsyncActions.Get;
import com.dormedex.database.Cache;
import com.dormedex.database.Db;
import com.dormedex.main.pages.History;
import com.dormedex.main.pages.Page1;
import com.dormedex.main.pages.Page2;
import com.dormedex.main.pages.Page3Day;
import com.dormedex.main.pages.Page4Night;
import com.dormedex.main.pages.Page5Week;
import com.dormedex.main.pages.Progress;
import com.dormedex.main.pages.Search;
import com.dormedex.main.pages.Settings;
import com.dormedex.struct.City;
import com.dormedex.struct.Entry;
import com.dormedex.struct.MeteoContent;
import com.dormedex.struct.Weather;
import com.dormedex.tools.Adapter;
import com.dormedex.tools.Background;
import com.dormedex.tools.N;
import com.dormedex.tools.Tabs;
import com.dormedex.tools.Tabs.Page;
import com.dormedex.tools.Tools;
import com.dormedex.tools.Update;
import com.dormedex.tools.ViewTools;
import com.dormedex.widget.WidgetSetting;
import com.soltadex.dormedex.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class MainActivity extends TrackedActivity implements OnClickListener, OnItemSelectedListener {

	/**
	 * Tracks which of the three bottom buttons is selected; it is created at the end of init and
	 * read statically by getTabs and getDay.
	 */
	private static Tabs tabs;
	/**
	 * Values returned by getDay; the week tab also maps to TOMORROW.
	 */
	public static final int TODAY = 0;
	public static final int TOMORROW = 1;
	
	/**
	 * Container view that the week fragment is added to while the pager is hidden.
	 */
	private final static int ROOT = R.id.activity_main_layout_body;
	public static String TAG = "MainActivity";
	/**
	 * The activity that last ran onCreate or onResume; get() returns it, and the static helpers
	 * use it for runOnUiThread and for starting activities.
	 */
	private static Activity THIS;
	
	private ViewPager pager;
	/**
	 * The four pager fragments; action casts each one to Update, so every entry must implement
	 * Update.
	 */
	private static ArrayList<Fragment> array;
	static Spinner spinner;
	/**
	 * The list last passed to updateSpinner; after each successful update it is persisted through
	 * Tools.saveSpinner.
	 */
	private static ArrayList<City> spinnerData;
	private CirclePageIndicator indicator;
	protected Location mLocation;
	private LocationListener listener;
	/**
	 * Replaced by a new Page5Week each time hidePager runs; updates reach it only while
	 * isVisible() is true.
	 */
	private static Page5Week WEEK_FRAGMENT;

	private static HashMap<Class<?>, Activity> ACTIVITY_HOLDER = new HashMap<Class<?>, Activity>(1);
	static {
		ACTIVITY_HOLDER.put(MainActivity.class, get());
	}
	
	public static Activity get() {
		return THIS;
	}

	static public Tabs getTabs() {
		return tabs;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// THIS is set before init because updateSpinner, called from init, posts its work through
		// MainActivity.get().
		THIS = this;
		// The locale is applied before init inflates the layout.
		updateLanguage(this);
		Tools.fullScreenMode(this, false);
		init();
        Background.makeAutoUpdate();
	}

	/**
	 * The menu key opens Pref and the search key opens Search; both keys, and all others, still go
	 * on to the default handling.
	 */
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			EasyTracker.getTracker().trackEvent("UI", "click", "activity_main_hardware_menu", 0L);
			startActivity(new Intent().setClass(MainActivity.this, Pref.class));
		} else if(keyCode == KeyEvent.KEYCODE_SEARCH) {
			EasyTracker.getTracker().trackEvent("UI", "click", "activity_main_hardware_search", 0L);
			action(MainActivity.this, Search.class);
		}
		return super.onKeyUp(keyCode, event);
	};
	
	/**
	 * Reads the "language" preference, falling back to the id of Pref.findLanguage(), and maps the
	 * parsed number to a locale code. For example "3" gives "pl", while 4 or any other unlisted id
	 * gives "en". A stored value that is not numeric makes parseInt throw NumberFormatException.
	 */
	public static void updateLanguage(Context activity) {
		String def_lang = String.valueOf(Pref.findLanguage().id);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
		Integer lang = Integer.parseInt(settings.getString("language", def_lang));
		switch (lang) {
			case 1: {
				Tools.setLocale(activity, "ru");
			} break;
	
			case 2: {
				Tools.setLocale(activity, "uk");
			} break;
			
			case 3: {
				Tools.setLocale(activity, "pl");
			} break;
			
			case 5: {
				Tools.setLocale(activity, "es");
			} break;
			
			case 6: {
				Tools.setLocale(activity, "de");
			} break;
			
			case 7: {
				Tools.setLocale(activity, "fr");
			} break;
			
			case 8: {
				Tools.setLocale(activity, "it");
			} break;
			
			case 9: {
				Tools.setLocale(activity, "pt");
			} break;
			
			case 10: {
				Tools.setLocale(activity, "cz");
			} break;
			
			case 11: {
				Tools.setLocale(activity, "hu");
			} break;
			
			default: {
				Tools.setLocale(activity, "en");
			} break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reassigned here because another MainActivity instance may have become THIS since this
		// one was created.
		THIS = this;
		
		updateLanguage(this);
		updateVisibility();
		// With an empty cache there is nothing to show, so the Progress screen is opened instead
		// of loading content.
		if (!canShow()) {
			startActivity(new Intent().setClass(this, Progress.class));
		} else {

			updateContent(this);
		}
	}

	/*
	 * Определяет видимость "найти по месту".
	 */
	private void updateVisibility(){
		// Runs from both init and onResume, and each run installs a fresh click listener on the
		// location button. The final visibility depends on the location preference and on the
		// network provider being enabled.
		final LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		View location = findViewById(R.id.activity_main_imagebutton_serch);
		location.setVisibility(View.VISIBLE);
		final Context activity = this;
		location.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each click replaces the listener of an earlier click that got no fix yet.
				// The first non-null fix is resolved to a city. If that city is found, it becomes
				// the spinner content. Either way, updates are then removed.
				if (listener != null) {
					locationManager.removeUpdates(listener);
				}
				listener = new LocationListener() {
					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}
					@Override
					public void onProviderEnabled(String provider) {
					}
					@Override
					public void onProviderDisabled(String provider) {
					}
					@Override
					public void onLocationChanged(Location location) {
						mLocation = location;
						if(mLocation != null){
							String locale = WidgetSetting.getCity(activity, mLocation);
							if (locale == null) {
								try {
									locationManager.removeUpdates(listener);
								} catch (Exception ex) {
									Log.e(TAG, "Remove updates for location failed", ex);
								}
							} else {
								Db database = Db.getInstance();
								SQLiteDatabase db = database.db;
								// Column 0 of the first row is the city name and column 1 its url.
								// setItem replaces the spinner with that single city and then
								// loads its weather.
								Cursor c = db.rawQuery(com.dormedex.database.models.City.getInstance().createSerchSQL(locale), null);
								try {
									if(c.moveToFirst()){
										setItem(
											ViewTools.firtToUpper(c.getString(0)), 
											c.getString(1));
									}
								} finally {
									// The cursor and the database are closed in the finally block
									// even if setItem throws.
									c.close();
									database.close();
								}
								try {
									locationManager.removeUpdates(listener);
								} catch (Exception ex) {
									Log.e(TAG, "Remove updates for location failed", ex);
								}
							}
						}
					}
				};
				// A minimum time and distance of 0 ask for every network fix the provider delivers
				// until the listener removes itself.
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
			}
		});
		if(Pref.isLocationEnabled() && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
			location.setVisibility(View.VISIBLE);
		}else{
			location.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Offers to open the wireless settings through Tools.toWifi; the cancel button only closes the
	 * dialog.
	 */
	public static void noInternet(final Context activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.noInternetMessage);
		builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Tools.toWifi(activity);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}
	
	public void init() {
		// The layout must be set first, because every findViewById below depends on it.
		setContentView(R.layout.main);
		initPager();
		spinner = (Spinner) findViewById(R.id.activity_main_spinner_location);
		spinner.setOnItemSelectedListener(this);
		// These touch and key listeners make the spinner open the Search screen instead of its own
		// dropdown.
		setSpinnerListener();
		updateVisibility();
		// The spinner is filled from stored data only when the cache has content; otherwise
		// onResume sends the user to Progress.
		if (canShow()) {
			updateSpinner(Tools.getSpinner(this));
		}

		findViewById(R.id.activity_main_imagebutton_setting).setOnClickListener(this);
		View[] downButtons = {
				findViewById(R.id.activity_main_button_today),
				findViewById(R.id.activity_main_button_tomorrow),
				findViewById(R.id.activity_main_button_nextweek)
		};
		for (View each : downButtons) {
			each.setOnClickListener(this);
		}
		// The same three views are registered for clicks above, so onClick can pass any of them to
		// tabs.newView.
		tabs = new Tabs(downButtons);
	}

	private void setSpinnerListener() {
		final Context activity = this;
		final OnTouchListener Spinner_OnTouch = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch is consumed by returning true, so the spinner's dropdown never
				// opens. Pressing tints the text with Search.COLOR, and releasing opens Search and
				// sets the text back to black.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					action(activity, Search.class);
					swapColor(0xFF000000);
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					swapColor(Search.COLOR);
				}
				return true;
			};

			private void swapColor(int color) {
				int count = spinner.getChildCount();
				// With no child there is no row to tint, for example before an adapter is set.
				if (count == 0) {
					return;
				}
				TextView txt = (TextView) spinner.getChildAt(0).findViewById(R.id.textview_for_spinner);
				txt.setTextColor(color);
			}
		};

		final OnKeyListener Spinner_OnKey = new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the centre D-pad key opens Search; returning false for other keys leaves
				// them to the spinner's default handling.
				if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					action(get(), Search.class);
					return true;
				} else {
					return false;
				}
			}
		};
		spinner.setOnTouchListener(Spinner_OnTouch);
		spinner.setOnKeyListener(Spinner_OnKey);
	}

	/** Creates a new Intent, and start a new activity with it. */
	public static void action(Context activity, Class<?> cls) {
		Intent intent = new Intent();
		// With FLAG_ACTIVITY_CLEAR_TOP, when the target activity is already in the task, the
		// activities above it are cleared instead of another copy being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent.setClass(activity, cls));
	}

	public static void updateSpinner(final ArrayList<City> info) {
		// Sorts by name and selects nothing explicitly.
		updateSpinner(info, true, null);
	}

	public static void updateSpinner(final ArrayList<City> info, final boolean sort, final String name) {
		// A null list leaves the spinner and spinnerData unchanged.
		if (info == null) {
			return;
		}
		spinnerData = info;
		final Activity context = MainActivity.get();
		if (sort) {
			// Sorts the caller's list in place with String.compareTo, which is case-sensitive:
			// "Zurich" sorts before "amsterdam" because 'Z' (90) is below 'a' (97).
			Collections.sort(info, new Comparator<City>() {
				@Override
				public int compare(City lhs, City rhs) {
					return lhs.getName().compareTo(rhs.getName());
				}
			});
		}
		// Adapter changes must run on the UI thread, so they are posted through the current
		// activity; the adapter reads the same list object that was just sorted.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				spinner.setAdapter(new BaseAdapter() {
					@SuppressWarnings("all")
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						TextView txt;
						// The TextView is kept as the row's tag, so recycled rows skip
						// findViewById.
						if (convertView == null) {
							convertView = context.getLayoutInflater().inflate(R.layout.layout_textview_for_spinner_location, parent, false);
							txt = (TextView) convertView.findViewById(R.id.textview_for_spinner);
							convertView.setTag(txt);
						} else {
							txt = (TextView) convertView.getTag();
						}
						int id = R.drawable.back;
						Drawable dr = context.getResources().getDrawable(id);
						txt.setBackgroundDrawable(dr);
						txt.setText(getItem(position).getName());
						return convertView;
					}

					@Override
					public long getItemId(int position) {
						return 0;
					}

					@Override
					public City getItem(int position) {
						return info.get(position);
					}

					@Override
					public int getCount() {
						return info.size();
					}
				});
				// A null or empty name keeps the adapter's default selection, the first city.
				if (name != null && name.length() != 0) {
					Tools.setSpinnerPosition(spinner, name);
				}
			}
		});
	}

	private void initPager() {
		pager = (ViewPager) findViewById(R.id.pager);
		// The adapter and indicator receive this list; action later walks the same list to update
		// every page.
		array = new ArrayList<Fragment>(4);
		array.add(new Page1());
		array.add(new Page2());
		array.add(new Page3Day());
		array.add(new Page4Night());
		pager.setAdapter(new Adapter(getSupportFragmentManager(), array));
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}

	@Override
	public void onClick(View v) {
		// Only the settings button and the three tab buttons register this listener, so any other
		// id throws UnsupportedOperationException.
		switch (v.getId()) {
			case R.id.activity_main_imagebutton_setting: {
				EasyTracker.getTracker().trackEvent("UI", "click", "activity_main_imagebutton_setting", 0L);

				startActivity(new Intent().setClass(this, Settings.class));
			} break;
			case R.id.activity_main_button_today:
			case R.id.activity_main_button_tomorrow: 
			case R.id.activity_main_button_nextweek: {
				// newView runs first so getSelectedPage reports the page of the button just
				// clicked.
				tabs.newView(v);
				Page page = tabs.getSelectedPage();
				setActivePage(v);
				switch (page) {
					case TODAY: {
						EasyTracker.getTracker().trackEvent("UI", "click", "activity_main_button_today", 0L);
						showPager();
						// Returning from the week view reloads the pager fragments with the
						// current city's content.
						fullUpdate(getContent());
					} break;
					case NEXT_DAY: {
						EasyTracker.getTracker().trackEvent("UI", "click", "activity_main_button_tomorrow", 0L);
						showPager();
						fullUpdate(getContent());
					} break;					
					case FOR_WEEK: {
						EasyTracker.getTracker().trackEvent("UI", "click", "activity_main_button_nextweek", 0L);
						hidePager();
					} break;
				}
			} break;
			default: {
				throw new UnsupportedOperationException();
			}
		}
	}
	
	private void setActivePage(View view) {
	    int buttonsIds[] = new int[] {
	    	R.id.activity_main_button_today, R.id.activity_main_button_tomorrow, R.id.activity_main_button_nextweek
	    };
	    // All three buttons are reset to the normal color, then the clicked view gets the active
	    // color.
	    int colorResultId = getResources().getColor(R.color.main_menu);
	    int colorActive = getResources().getColor(R.color.main_menu_active);
	    for (int buttonsId : buttonsIds) {
	        Button button = (Button) findViewById(buttonsId);
	        // mutate() gives this button its own drawable state, so changing the color does not
	        // affect other views that share the same background.
	        GradientDrawable gd = (GradientDrawable) button.getBackground().mutate();
	        gd.setColor(colorResultId);
	    }
	    GradientDrawable gd = (GradientDrawable) view.getBackground().mutate();
	    gd.setColor(colorActive);
	 }

	private void hidePager() {
		// The check stops repeated week clicks from adding a second week fragment on top of the
		// first.
		if (pager.getVisibility() == View.VISIBLE) {
			pager.setVisibility(View.GONE);
			indicator.setVisibility(View.GONE);
			WEEK_FRAGMENT = new Page5Week();
			getSupportFragmentManager().beginTransaction().add(ROOT, WEEK_FRAGMENT).commit();
		}
	}

	private void showPager() {
		// Acts only when coming back from the week view: it removes the week fragment, asks tabs
		// to reselect its last today or tomorrow page, and returns the pager to its first page.
		if (pager.getVisibility() == View.GONE) {
			pager.setVisibility(View.VISIBLE);
			indicator.setVisibility(View.VISIBLE);
			if ((WEEK_FRAGMENT != null) && (WEEK_FRAGMENT.isVisible())) {
				getSupportFragmentManager().beginTransaction().remove(WEEK_FRAGMENT).commit();
			}
			tabs.setSelection(tabs.getLastTodayOrTomorrowPage());
			pager.setCurrentItem(0);
		}
	}

	// could return null
	public static String getUrl() {
		// Returns null when there is no spinner yet, when nothing is selected, or when the adapter
		// holds null at the selected position.
		if (spinner == null) {
			Log.w("test", "spinner is an empty");
			return null;
		}
		if (spinner.getSelectedItem() == null) {
			Log.w("test", "selected item is an empty");
			return null;
		}

		City city = (City) spinner.getAdapter().getItem(spinner.getSelectedItemPosition());
		if (city == null) {
			Log.w("test", "city is an empty");
			return null;
		}

		return city.getUrl();
	}

	public static MeteoContent getContent() {
		Context context = get();
		// The cache key is "city/" followed by the selected url. On a miss, the first city of the
		// stored spinner list is tried instead, and null is returned if that also misses.
		MeteoContent item = Cache.get().getByKey("city/" + getUrl());
		if (item == null) {
			ArrayList<City> array = Tools.getSpinner(context);
			if (array != null) {
				item = Cache.get().getByKey("city/" + array.get(0).getUrl());
			} else {
				Log.e(TAG, "no data in spinner");
			}
		}
		return item;
	}

	public static int getDay() {
		Tabs tabs = getTabs();
		// Any page other than TODAY, including the week page, counts as TOMORROW.
		return tabs.getSelectedPage() == Page.TODAY ? TODAY : TOMORROW;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Each spinner selection reloads the content for the newly selected city.
		updateContent(this);
	}
	
	/**
	 * Callbacks for updateFromWeb: success runs after the new content is shown, and fail runs
	 * after handleException.
	 */
	public interface onFinishListener {
		void success();
		void fail();
	}
	
	public static synchronized void updateContent(final Context context) {
		// Does nothing while no spinner item is selected. The url is stored as the last city
		// before any loading starts.
		if (spinner.getSelectedItem() != null) {
			String url = getUrl();
			Pref.setLastCity(context.getApplicationContext(), url);
			// On a cache hit, the content is shown without going online, and the spinner, the
			// update time and the history are recorded just as after a web load.
			if (Cache.get().contains(AsyncActions.getWeatherInCityUrl(url))) {
				fullUpdate(Cache.get().getByKey(AsyncActions.getWeatherInCityUrl(url)));
				Tools.saveSpinner(spinnerData, context);
				Background.setTimeOfUpdate();
				History.getCache().put(url);
			} else {
				// On a cache miss, the weather is fetched when online; otherwise the no-internet
				// dialog is shown.
				if (Tools.isOnline(context)) {
					updateFromWeb(url, null);
				} else {
					noInternet(context);
				}
			}
		}
	}
	
	public static void updateFromWeb(final String url, final onFinishListener listener) {
		// A null url starts no animation and no request.
		if (url != null) {
			startAnimation();
			AsyncActions.updateWeatherInCity(url, new Get() {
				@Override
				public void onFine(final MeteoContent content, final Context context) {
					// A reply that is not successful is reported as a data error, through
					// jsonError true with code 0.
					if (content.isSuccess()) {
						History.getCache().put(url);
						Progress.hide();
						fullUpdate(content);
						Tools.saveSpinner(spinnerData, context);
						
						Background.setTimeOfUpdate();
						if (listener != null) {
							listener.success();
						}
					} else {
						handleException(0, null, true);
						if (listener != null) {
							listener.fail();
						}
					}
				}
				
				@Override
				public void onBad(int code, Exception e) {
					handleException(code, e, false);
					if (listener != null) {
						listener.fail();
					}
				}
				
				@Override
				public void afterShutdown(Context context) {
					// afterShutdown is where the animation started before the request is stopped,
					// whichever of onFine or onBad ran.
					endAnimation();
				}
			}, get());
		}
	}

	public static void fullUpdate(MeteoContent content) {
		// The numbers 0, 1 and 2 passed to action are the update, start-animation and
		// stop-animation codes.
		action(0, content);
	}

	public static void startAnimation() {
		action(1, null);
	}

	private static void endAnimation() {
		action(2, null);
	}

	/**
	 * update == 0
	 * start == 1
	 * end == 2
	 */
	private static void action(final int actionId, final MeteoContent content) {
		get().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread of get(), so the fragments are touched there whichever
				// thread calls in; an unknown code does nothing.
				switch (actionId) {
					case 0: {
						for (Fragment each : array) {
							((Update) each).updateFrom(content);
						}
						// The week fragment receives the call only while it is shown.
						if (WEEK_FRAGMENT != null && WEEK_FRAGMENT.isVisible()) {
							WEEK_FRAGMENT.updateFrom(content);
						}
					} break;
					case 1: {
						for (Fragment each : array) {
							((Update) each).startAnimation();
						}
						if (WEEK_FRAGMENT != null && WEEK_FRAGMENT.isVisible()) {
							WEEK_FRAGMENT.startAnimation();
						}
					} break;
					case 2: {
						for (Fragment each : array) {
							((Update) each).stopAnimation();
						}
						if (WEEK_FRAGMENT != null && WEEK_FRAGMENT.isVisible()) {
							WEEK_FRAGMENT.stopAnimation();
						}
					} break;
					default: {
					} break;
				}
			}
		});
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public static boolean canShow() {
		// True once the cache holds any content; this decides between the Progress or Search
		// screens and the normal display.
		return !Cache.get().isEmpty();
	}
	
	/**
	 * Hides the progress view, shows the reconnect option and reports any exception to the
	 * tracker. With an empty cache it opens Search with the server-data message. Otherwise it
	 * shows the same message for a data error, the exception text for an exception, or else the
	 * status code; for example, code 404 appends " 404" to the cannot-connect text.
	 */
	public static void handleException(final int code, final Exception e, final boolean jsonError) {
		Progress.hide();
		Progress.showReconnect();
		if (e != null) {
			EasyTracker.getTracker().trackException(e.getMessage(), e, false);
		}
		Activity context = get();
		Log.e("test", "code " + code + " e " + e + " json?" + jsonError, e);
		if (!canShow()) {
			action(context, Search.class);
			N.show(context, R.string.error_on_data_from_server);
		} else {
			if (jsonError) {
				N.show(context, R.string.error_on_data_from_server);
			} else {
				if (e != null) {
					N.show(context, context.getString(R.string.error_was_occured) + " \n \n " + e);
				} else {
					N.show(context, context.getString(R.string.cant_connect_to_server_status_number) + " " + code);
				}
			}
		}
	}

	/**
	 * Returns the index of the forecast entry whose time of day was the last to pass. For entries
	 * at 06:00, 09:00 and 12:00 and a current time of 10:30, index 2 is the first entry still
	 * ahead, so the result is max(0, 2 - 1) = 1. If the first entry is already ahead the result is
	 * 0, and if every entry has passed it is size - 1. A parse error gives 0, and an empty list
	 * gives -1.
	 */
	public static int findRange(Weather item) {
		final Date oCurrent = new Date();
		final long current = oCurrent.getTime();
		int result;
		ArrayList<Entry> content = item.getForecast().getContent();
		for (int index = 0; index < content.size(); index++) {
			try {
				Date tDate = Tools.TIME_FORMATTER.parse(content.get(index).getTime());
				// Only the hours, minutes and seconds of the entry are copied onto today's date,
				// so the comparison is by time of day on the current day.
				oCurrent.setHours(tDate.getHours());
				oCurrent.setMinutes(tDate.getMinutes());
				oCurrent.setSeconds(tDate.getSeconds());
				// An entry exactly at the current time counts as passed.
				if ((oCurrent.getTime() - current) <= 0) {
					continue;
				} else {
					result = Math.max(0, index - 1);
				}
				return result;
			} catch (ParseException e1) {
				result = 0;
				Log.e(">", "Parse error! " + e1 + " result 0");
				return result;
			}
		}
		result = content.size() - 1;
		return result;
	}

	public static void setItem(String name, String url){
		setItem(name, url, true);
	}
	
	//TODO -1 hardcode...
	public static void setItem(String name, String url, boolean execute){
		// Does nothing before init has found the spinner.
		if(spinner == null){
			return;
		}
		// Shows a one-city list with id -1, unsorted and with that name selected. When execute is
		// true, the city's weather is loaded right away through updateContent.
		ArrayList<City> data = new ArrayList<City>(1);
		City co = new City();
		co.setId(-1);
		co.setName(name);
		co.setUrl(url);
		data.add(0, co);
		updateSpinner(data, false, name);
		if(execute){
			updateContent(get());
		}
	}
}
