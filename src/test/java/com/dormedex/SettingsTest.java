/*
 * Drives the settings screens from MainActivity: the settings button opens Settings, whose rows 0
 * to 3 start Search, Pref, History and About. Preferences are changed as their dialogs would
 * change them, the pages are shown again through the Today tab, and the text they show is checked
 * against figures worked out from the cached forecast. Most tests first load a city through
 * ForecastTest.pick, which puts its forecast in the shared Cache that the expected values are read
 * from.
 */
package com.dormedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormedex.database.Cache;
import com.dormedex.main.MainActivity;
import com.dormedex.main.Pref;
import com.dormedex.main.pages.About;
import com.dormedex.main.pages.History;
import com.dormedex.main.pages.Search;
import com.dormedex.main.pages.Settings;
import com.dormedex.struct.Entry;
import com.soltadex.dormedex.R;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SettingsTest extends AppTest {

	static Settings openSettings(MainActivity main) {
		main.findViewById(R.id.activity_main_imagebutton_setting).performClick();
		return next(main, Settings.class);
	}

	/**
	 * Clicks the list row at this position and returns the screen of the given type that it
	 * started; the cast is unchecked, so callers must ask for the type matching the row.
	 */
	static <T> T row(Settings settings, int position, Class<? extends android.app.Activity> type) {
		shadowOf(settings.getListView()).performItemClick(position);
		return (T) next(settings, type);
	}

	static void choose(Pref pref, String key, String value) {
		// as the preference's dialog does it
		ListPreference list = (ListPreference) pref.findPreference(key);
		Preference.OnPreferenceChangeListener listener = list.getOnPreferenceChangeListener();
		// The change listener runs before the value is stored and can veto it, just as the dialog
		// calls it before setValue; the listener therefore still sees the old value in the
		// preferences.
		if (listener == null || listener.onPreferenceChange(list, value)) {
			list.setValue(value);
		}
	}

	/** Shows the current content again, as the Today tab does. */
	static void redraw(MainActivity main) {
		main.findViewById(R.id.activity_main_button_today).performClick();
		idle();
	}

	@Test
	public void unitsChangeWhatThePagesShow() throws Exception {
		MainActivity main = ForecastTest.pick("Kyiv");
		Entry entry = ForecastTest.shownEntry(Cache.get().getByKey("city/Kyiv"), 0);
		// Celsius is the mean of the slot's low and high, with Java's integer division, which
		// truncates toward zero: a low of -3 and a high of 2 give 0.
		int celsius = (entry.getTemperature().getLow() + entry.getTemperature().getHigh()) / 2;
		int speed = (entry.getWind().getSpeedLow() + entry.getWind().getSpeedHigh()) / 2;
		Pref pref = row(openSettings(main), 1, Pref.class);

		// Temperature 2 is Fahrenheit, pressure 2 is kPa and wind 1 is m/s, as the assertions
		// below read them.
		choose(pref, "temperature", "2");
		choose(pref, "pressure", "2");
		choose(pref, "wind", "1");
		redraw(main);
		// The same truncating arithmetic is expected of the page: 5 gives 41, and -1 gives -9 / 5
		// = -1, then 31.
		int fahrenheit = celsius * 9 / 5 + 32;
		assertEquals((fahrenheit >= 0 ? "+" : "") + fahrenheit + "°F", ForecastTest.text(main, 0, R.id.page_one_textview_temperature));
		assertTrue(ForecastTest.text(main, 1, R.id.page_second_textview_size_temperatyre_day).endsWith("°F"));
		// The pressure is held in mmHg, and the cast drops the fraction: 750 gives 99.99, shown as
		// 99 kPa.
		assertEquals((int) (entry.getPressure() * 0.133322) + " kPa", ForecastTest.text(main, 0, R.id.page_one_textview_pressure));
		assertTrue(ForecastTest.text(main, 0, R.id.page_one_textview_wind).endsWith(", " + speed + " m/s"));

		choose(pref, "temperature", "3");
		choose(pref, "wind", "3");
		redraw(main);
		// Kelvin always gets a plus sign and has no degree sign: 5 shows as +278K.
		assertEquals("+" + (celsius + 273) + "K", ForecastTest.text(main, 0, R.id.page_one_textview_temperature));
		// The greedy pattern strips everything up to the last comma and space, leaving only the
		// speed: 5 m/s gives 11.18, shown as 11 mph.
		assertEquals(Math.round(speed * 2.23693629) + " mph", ForecastTest.text(main, 1, R.id.page_second_textview_wind).replaceAll(".*, ", ""));
	}

	@Test
	public void personaChoosesTheAvatar() throws Exception {
		MainActivity main = ForecastTest.pick("Lviv");
		Pref pref = row(openSettings(main), 1, Pref.class);
		// The view is fetched once before both changes, so redraw must set the drawable on this
		// same ImageView rather than replace the page's view.
		ImageView avatar = ForecastTest.page(main, 0).getView().findViewById(R.id.body_main_imageview_girl);
		choose(pref, "persona", "2");
		redraw(main);
		// getCreatedFromResId gives the resource the drawable was loaded from; persona 2 uses the
		// avatar_b_ set.
		assertTrue(main.getResources().getResourceEntryName(shadowOf(avatar.getDrawable()).getCreatedFromResId()).startsWith("avatar_b_"));
		choose(pref, "persona", "1");
		redraw(main);
		assertTrue(main.getResources().getResourceEntryName(shadowOf(avatar.getDrawable()).getCreatedFromResId()).startsWith("avatar_g_"));
	}

	@Test
	public void locationOffHidesTheLocateButton() throws Exception {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The network provider is enabled so that the button starts visible and only the
		// preference decides afterwards.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		View locate = controller.get().findViewById(R.id.activity_main_imagebutton_serch);
		assertEquals(View.VISIBLE, locate.getVisibility());

		Pref pref = Robolectric.buildActivity(Pref.class).setup().get();
		((CheckBoxPreference) pref.findPreference(Pref.PERMISSION_FOR_LOCATION)).setChecked(false);
		// Pausing and resuming makes MainActivity read the location preference again.
		controller.pause().resume();
		assertEquals(View.GONE, locate.getVisibility());
	}

	@Test
	public void languageAppliesItsLocaleNamesAndReloadsThenClosesTheSettings() throws Exception {
		MainActivity main = ForecastTest.pick("Khar");
		Settings settings = openSettings(main);
		Pref pref = row(settings, 1, Pref.class);
		choose(pref, Pref.LANGUAGE, "2");
		// the reload is posted half a second ahead
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The main activity, the Settings screen and this Pref screen are all closed by the
		// reload, and MainActivity is started anew.
		waitFor(() -> pref.isFinishing());
		try {
			assertEquals("uk", main.getResources().getConfiguration().locale.getLanguage());
			assertTrue(settings.isFinishing());
			assertTrue(main.isFinishing());
			assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

			// The history row holds Kharkiv, viewed under English, and it must now show its
			// Ukrainian name.
			Search search = row(openSettings(main), 0, Search.class);
			((EditText) search.findViewById(R.id.search_edittext)).setText("Х");
			ListView list = search.getListView();
			// history title, the city viewed, cities title, the city found
			assertEquals("Харків", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title)).getText().toString());
		} finally {
			// The default locale is process-wide; it is set back to US so that later tests don't
			// run under the language chosen here.
			Locale.setDefault(Locale.US);
		}
	}

	@Test
	public void historyListsTheMostViewedFirstAndSelectsARow() throws Exception {
		MainActivity main = ForecastTest.pick("Khar");
		// Lviv is viewed twice and Kharkiv once, so Lviv must rank first; each view waits until
		// its forecast is cached before the next begins.
		for (int view = 0; view < 2; view++) {
			MainActivity.setItem("Lviv", "Lviv");
			waitFor(() -> Cache.get().contains("city/Lviv"));
		}
		Settings settings = openSettings(main);
		History history = row(settings, 2, History.class);
		ListView list = history.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Lviv", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		TextView kharkiv = (TextView) list.getAdapter().getView(1, null, list);
		assertEquals("Kharkiv", kharkiv.getText().toString());

		// The row's own view is clicked rather than the list item, so the adapter's view must
		// carry the listener that picks the city and closes both screens.
		kharkiv.performClick();
		assertTrue(history.isFinishing());
		assertTrue(settings.isFinishing());
		assertEquals("Kharkiv", MainActivity.getUrl());
		waitFor(() -> ForecastTest.text(main, 0, R.id.page_one_textview_humidity).length() > 0);
	}

	@Test
	public void settingsRowsOpenTheirScreensAndAnEmptyHistoryClosesAtOnce() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Settings settings = openSettings(main);
		row(settings, 0, Search.class);
		row(settings, 1, Pref.class);
		// With nothing viewed yet, History closes itself as soon as it is created.
		assertTrue(((History) row(settings, 2, History.class)).isFinishing());
		assertAbout(row(settings, 3, About.class));

		Pref pref = Robolectric.buildActivity(Pref.class).setup().get();
		Preference entry = pref.findPreference(Pref.ABOUT);
		// The About preference works through its click listener, called here just as a tap on it
		// would call it.
		entry.getOnPreferenceClickListener().onPreferenceClick(entry);
		assertAbout(next(pref, About.class));
	}

	static void assertAbout(About about) {
		ViewGroup content = about.findViewById(android.R.id.content);
		assertEquals(about.getString(R.string.about_text), ((TextView) content.getChildAt(0)).getText().toString());
	}
}
