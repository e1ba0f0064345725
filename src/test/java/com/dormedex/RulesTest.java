/*
 * Checks the app's rules in isolation: how MeteoParser reads forecast JSON, which avatar
 * IconTextSerch.findImage picks, the widget's temperature and slot figures, that the city database
 * lets a destroyed screen be collected, and how the Cache singleton is cleared. The parse and
 * entry helpers let a test write only one forecast slot and still go through the full parser. The
 * cache test leaves entries in Cache.get(), which is shared by every test run in the same process.
 */
package com.dormedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dormedex.connect.AsyncActions;
import com.dormedex.database.Cache;
import com.dormedex.main.MainActivity;
import com.dormedex.main.pages.Search;
import com.dormedex.struct.Entry;
import com.dormedex.struct.MeteoContent;
import com.dormedex.struct.MeteoParser;
import com.dormedex.tools.IconTextSerch;
import com.dormedex.widget.Widget;
import com.dormedex.widget.WidgetSetting;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The rules the jobs rest on: parsing, the avatar, the widget's figures and the cache. */
public class RulesTest extends AppTest {

	/**
	 * The parser takes bytes, so the string is encoded as UTF-8 first and non-ASCII names reach it
	 * intact.
	 */
	static MeteoContent parse(String json) throws Exception {
		return MeteoParser.parseMeteoContent(json.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Wraps one slot's JSON as the 12:00:00 slot of a one-day success response, then takes the
	 * first slot of the first day, so callers get back exactly the slot they wrote.
	 */
	static Entry entry(String json) throws Exception {
		return parse("{\"state\":\"success\",\"data\":{\"weather\":{\"2026-1-1\":{\"forecast\":{\"12:00:00\":" + json
				+ "}}}}}").getData().getWeather().get(0).getForecast().getContent().get(0);
	}

	@Test
	public void parserSkipsUnknownKeysMatchesNamesInAnyCaseAndTakesNullGusts() throws Exception {
		// The top level mixes an upper-case key, a capitalised state value, an unknown array
		// holding an object and a null height; all of these must be stepped over and state and
		// alert still read.
		MeteoContent content = parse("{\"STATE\":\"Success\",\"extra\":[1,{\"a\":2}],\"alert\":6,"
				+ "\"data\":{\"Name\":\"X\",\"height\":null,\"weather\":{}}}");
		assertTrue(content.isSuccess());
		// A bare number as alert lands in getContent, while getString stays 0.
		assertEquals(6, content.getAlert().getContent());
		assertEquals(0, content.getAlert().getString());
		// A null wind_gust must not stop the slot, Pressure in another case still fills
		// getPressure, and the unknown object is skipped.
		Entry entry = entry("{\"wind_gust\":null,\"Pressure\":750,\"icon\":\"night-cloud0-rain2\",\"unknown\":{}}");
		assertEquals(750, entry.getPressure());
		assertEquals("12:00:00", entry.getTime());
		assertFalse(parse("{\"state\":\"error\",\"error_id\":404}").isSuccess());
	}

	@Test
	public void avatarFollowsPersonaFeltTemperatureAndWeather() throws Exception {
		// A fresh activity leaves the persona whose avatars begin avatar_g_.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Under the same rainy sky, 20 gives the rain picture but -30 gives the bare one, so at
		// that cold the weather suffix is dropped; 12 on a clear day gives _sun, 32 on a clear
		// night gives _night, and 3 on a clear day gives no suffix.
		String[][] cases = {
				// feels like, cloud, icon, avatar
				{"20", "3", "day-cloud3-rain3", "avatar_g_295k_rain"},
				{"-30", "3", "day-cloud3-rain3", "avatar_g_250k"},
				{"12", "0", "day-cloud0-osad0", "avatar_g_290k_sun"},
				{"32", "0", "night-cloud0-osad0", "avatar_g_310k_night"},
				{"3", "0", "day-cloud0-osad0", "avatar_g_280k"},
		};
		for (String[] each : cases) {
			Entry entry = entry("{\"temperature\":{\"feelslike\":" + each[0] + "},\"cloud\":{\"type\":" + each[1]
					+ "},\"icon\":\"" + each[2] + "\"}");
			// findImage returns a drawable id; its entry name is what is compared.
			assertEquals(each[3], main.getResources().getResourceEntryName(IconTextSerch.findImage(entry, main)));
		}
	}

	@Test
	public void widgetFiguresComeFromTheDaysSlots() throws Exception {
		// The JSON is built under the key nextDay(1) gives, because that is the day
		// getSubTemp(main, 1, ...) looks up.
		String day = WidgetSetting.nextDay(1);
		StringBuilder slots = new StringBuilder();
		int[][] temperatures = {{-9, -4}, {-11, -8}, {-6, -3}, {-7, -5}};
		String[] times = {"00:00:00", "06:00:00", "12:00:00", "18:00:00"};
		for (int i = 0; i < 4; i++) {
			// The temperatures are quoted, so getSubTemp must read them from strings.
			slots.append(i == 0 ? "" : ",").append("\"").append(times[i]).append("\":{\"temperature\":{\"low\":\"")
					.append(temperatures[i][0]).append("\",\"high\":\"").append(temperatures[i][1]).append("\"}}");
		}
		JSONObject main = new JSONObject("{\"weather\":{\"" + day + "\":{\"forecast\":{" + slots + "}}}}");
		// a frosty day's highest high and lowest low
		assertEquals(-3, WidgetSetting.getSubTemp(main, 1, null, 0));
		// Highs -4, -8, -3 and -5 give -3, and lows -9, -11, -6 and -7 give -11, so the two
		// figures come from different slots.
		assertEquals(-11, WidgetSetting.getSubTemp(main, 1, null, 1));
		// Zero gets a plus sign, and a negative value is left as it is.
		assertEquals("+0", WidgetSetting.positiveTemp("0"));
		assertEquals("-3", WidgetSetting.positiveTemp("-3"));
		// A clock time maps to the six-hour slot that began at or before it: 11:48:33 goes to
		// 06:00:00, not to the nearer 12:00:00.
		assertEquals("06:00:00", Widget.timeToTime("11:48:33"));
		assertEquals("18:00:00", Widget.timeToTime("23:59:59"));
	}

	@Test
	public void theCityListsHoldNoScreenPastItsEnd() {
		ActivityController<Search> screen = Robolectric.buildActivity(Search.class).create();
		WeakReference<Search> held = new WeakReference<Search>(screen.get());
		// The City singleton is handed the activity itself; if it kept that context, the weak
		// reference would survive the collection.
		com.dormedex.database.models.City.getInstance(screen.get()).createSerchSQL("Kyiv");
		screen.destroy();
		// The controller holds the activity too, so it is dropped before collecting.
		screen = null;
		System.gc();
		assertNull(held.get());
	}

	@Test
	public void cacheKeepsOnlyTheCurrentCityWhenCleared() {
		// Entries put under the city url are found again under city/<name>.
		Cache.get().put(AsyncActions.getWeatherInCityUrl("Kyiv"), new MeteoContent());
		Cache.get().put(AsyncActions.getWeatherInCityUrl("Lviv"), new MeteoContent());
		Cache.get().clearWithOut("Lviv");
		assertNull(Cache.get().getByKey("city/Kyiv"));
		assertTrue(Cache.get().contains("city/Lviv"));
		// A null city must not wipe the cache: the Lviv entry survives.
		Cache.get().clearWithOut(null);
		assertTrue(Cache.get().contains("city/Lviv"));
	}
}
