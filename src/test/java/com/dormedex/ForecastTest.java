/*
 * Tests the main forecast flow end to end against the shared WeatherServer. It covers choosing a
 * city in Search, the pages and week list that choice fills, refresh, alert notifications,
 * restoring saved cities, failure toasts, the offline dialog and Background's half-hourly refetch.
 * pick is the common entry: it walks MainActivity through Progress to Search, chooses a city and
 * waits until its forecast is cached and shown. Later steps can then read from Cache the same
 * MeteoContent the screens used.
 */
package com.dormedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormedex.database.Cache;
import com.dormedex.main.MainActivity;
import com.dormedex.main.pages.History;
import com.dormedex.main.pages.Progress;
import com.dormedex.main.pages.Search;
import com.dormedex.struct.Alert;
import com.dormedex.struct.City;
import com.dormedex.struct.Entry;
import com.dormedex.struct.MeteoContent;
import com.dormedex.struct.Weather;
import com.dormedex.tools.Background;
import com.dormedex.tools.MeteoClock;
import com.dormedex.tools.Tools;
import com.soltadex.dormedex.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import weather.WeatherServer;

public class ForecastTest extends AppTest {

	/** Starts with an empty cache and picks the first city whose name starts with prefix in Search. */
	static MainActivity pick(String prefix) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// next follows MainActivity to Progress and Progress to Search, failing if either starts
		// something else.
		Search search = next(next(main, Progress.class), Search.class);
		((EditText) search.findViewById(R.id.search_edittext)).setText(prefix);
		ListView list = search.getListView();
		// Row 1 is the second row of the filtered list; clicking its view is what sets off the
		// fetch.
		list.getAdapter().getView(1, null, list).performClick();
		// Waits for the cached answer and for page 0's temperature text, so assertions see both
		// the data and the screen built from it.
		waitFor(() -> Cache.get().contains("city/" + MainActivity.getUrl()) && text(main, 0, R.id.page_one_textview_temperature).length() > 0);
		return main;
	}

	static Fragment page(MainActivity main, int position) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; the result
		// is null for a page the pager has not created yet.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	static String text(MainActivity main, int page, int id) {
		return ((TextView) page(main, page).getView().findViewById(id)).getText().toString();
	}

	static Entry shownEntry(MeteoContent content, int day) {
		Weather weather = content.getData().getWeather().get(day);
		// Picks the entry of that day that MainActivity.findRange selects, which is the one the
		// first page shows.
		return weather.getForecast().getContent().get(MainActivity.findRange(weather));
	}

	@Test
	public void pickedCityIsFetchedAndShownOnEveryPage() throws Exception {
		MainActivity main = pick("Khar");
		assertEquals("Kharkiv", ((City) ((Spinner) main.findViewById(R.id.activity_main_spinner_location)).getSelectedItem()).getName());

		MeteoContent content = Cache.get().getByKey("city/Kharkiv");
		Entry entry = shownEntry(content, 0);
		// Integer division truncates toward zero: 3 and 6 give 4, shown as "+4°C", while -3 and -2
		// give -2, shown as "-2°C". An average of 0 also gets the plus sign.
		int average = (entry.getTemperature().getLow() + entry.getTemperature().getHigh()) / 2;
		assertEquals((average >= 0 ? "+" : "") + average + "°C", text(main, 0, R.id.page_one_textview_temperature));
		assertTrue(text(main, 0, R.id.page_one_textview_feels_like).startsWith("Feels like "));
		assertEquals(entry.getCloud().getFancyName(main) + ", " + entry.getPrecipitation().getFancyName(main),
				text(main, 0, R.id.page_one_textview_weather));
		assertTrue(text(main, 0, R.id.page_one_textview_today).startsWith("Today, "));
		// The first five characters of "HH:mm:ss" are the hours and minutes.
		assertTrue(text(main, 0, R.id.page_one_textview_time).startsWith(entry.getTime().substring(0, 5)));
		assertEquals(entry.getHumidity() + "%", text(main, 0, R.id.page_one_textview_humidity));
		assertEquals(entry.getPressure() + " mm Hg", text(main, 0, R.id.page_one_textview_pressure));
		assertTrue(text(main, 0, R.id.page_one_textview_wind).endsWith(" km/h"));
		ImageView avatar = page(main, 0).getView().findViewById(R.id.body_main_imageview_girl);
		// A nonzero resource id shows that the avatar was set from a drawable resource.
		assertTrue(shadowOf(avatar.getDrawable()).getCreatedFromResId() != 0);

		Weather today = content.getData().getWeather().get(0);
		assertEquals(today.getMoon().getSunrise(), text(main, 1, R.id.page_second_textview_sun_rize_time));
		assertEquals(today.getMoon().getSunset(), text(main, 1, R.id.page_second_textview_sun_decline_time));
		assertEquals(today.getMoon().getDayLength(), text(main, 1, R.id.page_second_textview_duration_day_time));
		assertEquals(today.getMoon().getFancyName(main), text(main, 1, R.id.page_second_textview_phase_moon));
		assertTrue(text(main, 1, R.id.page_second_textview_size_temperatyre_day).endsWith("°C"));

		((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
		// Idling lets the pager create the pages around item 3, so pages 2 and 3 exist before they
		// are read.
		idle();
		for (int position : new int[]{2, 3}) {
			MeteoClock clock = page(main, position).getView().findViewById(R.id.page_third_chronometer);
			// The labels list is private; reflection checks that each day's dial got one label per
			// hour.
			Field labels = MeteoClock.class.getDeclaredField("labels");
			labels.setAccessible(true);
			assertEquals(24, ((List<?>) labels.get(clock)).size());
		}

		// One pick leaves one history item and saves the picked city first in the spinner list.
		assertEquals(1, History.getCache().size());
		assertEquals("Kharkiv", Tools.getSpinner(main).get(0).getUrl());
	}

	@Test
	public void tabsSwitchBetweenTodayTomorrowAndTheWeek() throws Exception {
		MainActivity main = pick("Lv");
		View pager = main.findViewById(R.id.pager);
		// Tomorrow shows day 1 on the same first page, so its humidity must match that day's
		// entry.
		main.findViewById(R.id.activity_main_button_tomorrow).performClick();
		idle();
		Entry entry = shownEntry(Cache.get().getByKey("city/Lviv"), 1);
		assertTrue(text(main, 0, R.id.page_one_textview_today).startsWith("Tomorrow, "));
		assertEquals(entry.getHumidity() + "%", text(main, 0, R.id.page_one_textview_humidity));

		main.findViewById(R.id.activity_main_button_nextweek).performClick();
		idle();
		assertEquals(View.GONE, pager.getVisibility());
		ListView week = main.findViewById(R.id.page_four_list);
		// The week list is expected to have six rows; each row's interval text joins low and high
		// with "...".
		assertEquals(6, week.getAdapter().getCount());
		View row = week.getAdapter().getView(0, null, week);
		assertTrue(((TextView) row.findViewById(R.id.body_next_week_textview_temperature_interval)).getText().toString().contains("..."));

		main.findViewById(R.id.activity_main_button_today).performClick();
		idle();
		// Today brings the pager back, and page 0 returns to day 0.
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertTrue(text(main, 0, R.id.page_one_textview_today).startsWith("Today, "));
	}

	@Test
	public void refreshFetchesTheCityAgainWhileItsImageTurns() throws Exception {
		MainActivity main = pick("Od");
		MeteoContent before = Cache.get().getByKey("city/Odesa");
		ImageView refresh = page(main, 0).getView().findViewById(R.id.page_one_imageview_refresh);
		refresh.performClick();
		// Checked straight after the click, before any idle: the refresh image animates while the
		// fetch runs.
		assertTrue(refresh.getAnimation() != null);
		// The animation is cleared once the fetch ends; the new answer is a different MeteoContent
		// object, compared by reference.
		waitFor(() -> refresh.getAnimation() == null);
		assertTrue(Cache.get().getByKey("city/Odesa") != before);
	}

	@Test
	public void onlyAForecastWithAnAlertPostsANotification() throws Exception {
		MainActivity main = pick("Kyiv");
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		boolean alerted = false;
		// the stand-in gives each city a gusty day every fifth day, so some city has an alert today
		for (String url : new String[]{"Kyiv", "Kharkiv", "Chuhuiv", "Svitlovodsk", "Kropyvnytskyi", "Lviv"}) {
			// Counts the active notifications before each city, since a forecast without an alert
			// must leave the count unchanged.
			int posted = shadowOf(manager).size();
			MainActivity.setItem(url, url);
			// Kyiv is already cached from pick, so the first wait ends at once and checks the
			// notification that pick itself caused.
			waitFor(() -> Cache.get().contains("city/" + url));
			Alert alert = Cache.get().getByKey("city/" + url).getAlert();
			if (alert.getString() == 0) {
				assertEquals(posted, shadowOf(manager).size());
			} else {
				alerted = true;
				// Looks the notification up by alert.getContent(), the id proceedAlerts posts
				// under, and compares its text with the alert's string.
				Notification last = shadowOf(manager).getNotification(alert.getContent());
				assertEquals(main.getString(alert.getString()), shadowOf(last).getContentText().toString());
			}
		}
		assertTrue(alerted);
	}

	@Test
	public void restartRestoresTheSavedCitiesThroughProgress() throws Exception {
		pick("Kr");
		Cache.get().clear();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		next(main, Progress.class);
		waitFor(() -> text(main, 0, R.id.page_one_textview_temperature).length() > 0);
		assertEquals("Krakow", MainActivity.getUrl());
		assertTrue(Cache.get().contains("city/Krakow"));
	}

	@Test
	public void failuresAreSortedAsHandleExceptionSaysAndEmptyCacheReturnsToSearch() throws Exception {
		MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Discards the Progress start, so the next started activity read below is the one the
		// failure causes.
		shadowOf(empty).getNextStartedActivity();
		MainActivity.setItem("Atlantis", "Atlantis");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The server sent data that could not be used", ShadowToast.getTextOfLatestToast());
		// With nothing cached to fall back on, the failure sends the app back to Search.
		assertEquals(Search.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

		pick("Gd");
		ShadowToast.reset();
		MainActivity.setItem("Atlantis", "Atlantis");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Once a city is cached, the same unknown city is reported with the server's 404 status
		// instead.
		assertEquals("Cannot connect to the server, status 404", ShadowToast.getTextOfLatestToast());

		// The greedy ".*:" drops everything up to the last colon and "/" drops the slashes, so a
		// site ending in ":5123/" gives 5123.
		int port = Integer.parseInt(server.site().replaceAll(".*:|/", ""));
		server.stop();
		try {
			ShadowToast.reset();
			MainActivity.updateFromWeb("Gdansk", null);
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			// With the server stopped, the connection itself fails, and the toast names the
			// exception's class.
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("An error occurred \n \n java.net.ConnectException"));
		} finally {
			// Restarting on the same port keeps the weather.site property, set once in AppTest,
			// pointing at a live server for later tests.
			server = new WeatherServer(port, "assets/db.sqlite");
		}
	}

	@Test
	public void offlinePickShowsTheNoInternetDialogThatOpensWifiSettings() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Search search = next(next(main, Progress.class), Search.class);
		ConnectivityManager connectivity = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline, so the click shows the dialog instead of fetching.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ListView list = search.getListView();
		list.getAdapter().getView(1, null, list).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("No internet connection. Open the network settings?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(search).getNextStartedActivity().getAction());
		// The positive button opened Wi-Fi settings, and nothing was fetched.
		assertTrue(Cache.get().isEmpty());
	}

	@Test
	public void backgroundFetchesAgainOnceHalfAnHourHasPassed() throws Exception {
		pick("Sv");
		MeteoContent before = Cache.get().getByKey("city/Svitlovodsk");
		Field last = Background.class.getDeclaredField("timeOfLastUpdate");
		last.setAccessible(true);
		// 31 minutes back is 1,860,000 ms, just past the half hour after which Background fetches
		// again.
		last.set(null, System.currentTimeMillis() - 31 * 60 * 1000);
		Method logic = Background.class.getDeclaredMethod("logic");
		logic.setAccessible(true);
		// logic is private and static; it runs on its own thread because the test has to keep
		// idling the main looper while it works.
		Thread thread = new Thread(() -> {
			try {
				logic.invoke(null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		thread.start();
		waitFor(() -> Cache.get().getByKey("city/Svitlovodsk") != before);
		// Interrupts the thread once the replaced answer is seen; the assertion after it catches a
		// wait that ran out.
		thread.interrupt();
		assertTrue(Cache.get().getByKey("city/Svitlovodsk") != before);
	}
}
