/*
 * Tests how the app picks a city from the device location. Every test gets a network provider with
 * a last known fix and a shadowed Geocoder that answers with whatever locality the test set.
 * Progress turns that Russian-language locality into a city url, or falls back to saved cities or
 * Search when it cannot. MainActivity's locate button does the same for a live fix.
 */
package com.dormedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.dormedex.database.Cache;
import com.dormedex.main.MainActivity;
import com.dormedex.main.Pref;
import com.dormedex.main.pages.Progress;
import com.dormedex.main.pages.Search;
import com.soltadex.dormedex.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * Installs AnswerGeocoder for every test in this class.
 */
@Config(shadows = LocationTest.AnswerGeocoder.class)
public class LocationTest extends AppTest {

	/** The host's geocoder, answering every instance with the locality a test sets. */
	@Implements(Geocoder.class)
	public static class AnswerGeocoder {
		/**
		 * Both fields are static, so they persist between tests; each test that reaches the
		 * geocoder sets the locality first.
		 */
		static String locality;
		static int calls;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			calls++;
			// The coordinates are ignored, so only the locality decides the answer.
			Address address = new Address(new Locale("ru"));
			address.setLocality(locality);
			return Collections.singletonList(address);
		}
	}

	LocationManager locations;

	@Before
	public void networkLocation() {
		// The call count is reset here because it is static.
		AnswerGeocoder.calls = 0;
		locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(49.99);
		here.setLongitude(36.23);
		// A last known fix lets the start resolve a location without waiting for updates.
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	static Progress start() {
		// Builds MainActivity with nothing cached and returns the Progress it started.
		return next(Robolectric.buildActivity(MainActivity.class).setup().get(), Progress.class);
	}

	@Test
	public void startResolvesTheLocationToItsCityAndShowsItsForecast() throws Exception {
		AnswerGeocoder.locality = "Харьков";
		Progress progress = start();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(progress.getString(R.string.get_data_from_server), shadowOf(dialog).getMessage().toString());
		// Checked right after start without waiting, so the city url is chosen while Progress is
		// set up.
		assertEquals("Kharkiv", MainActivity.getUrl());
		waitFor(() -> ForecastTest.text((MainActivity) MainActivity.get(), 0, R.id.page_one_textview_temperature).length() > 0);
		assertTrue(Cache.get().contains("city/Kharkiv"));
		// The progress dialog is gone once the forecast is shown.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void anUnknownLocalityFallsBackToTheSavedCitiesOrToSearch() throws Exception {
		AnswerGeocoder.locality = "Париж";
		// With no saved cities, an unrecognized locality leads to Search.
		next(start(), Search.class);

		ForecastTest.pick("Lviv");
		Cache.get().clear();
		// The saved list now holds Lviv, so the same unknown locality falls back to it and fetches
		// it again.
		start();
		waitFor(() -> Cache.get().contains("city/Lviv"));
		assertEquals("Lviv", MainActivity.getUrl());
	}

	@Test
	public void locationSearchOffGoesToSearchWithoutTheGeocoder() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(Pref.PERMISSION_FOR_LOCATION, false).commit();
		// The setting was committed synchronously before start, so Progress sees location search
		// switched off.
		next(start(), Search.class);
		// Zero calls shows that Search was chosen before any geocoding.
		assertEquals(0, AnswerGeocoder.calls);
	}

	@Test
	public void locateButtonSelectsTheCityOfAFixAndStopsListening() throws Exception {
		AnswerGeocoder.locality = "Одесса";
		// With no last known fix, the locate button has to wait for a live one.
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		MainActivity main = ForecastTest.pick("Kyiv");
		// a second tap before any fix replaces the first tap's listener
		main.findViewById(R.id.activity_main_imagebutton_serch).performClick();
		main.findViewById(R.id.activity_main_imagebutton_serch).performClick();
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(46.48);
		fix.setLongitude(30.72);
		// simulateLocation hands the fix to the registered listener, and idling runs the work it
		// posts; after that the geocoded locality has selected Odesa.
		shadowOf(locations).simulateLocation(fix);
		idle();
		assertEquals("Odesa", MainActivity.getUrl());
		waitFor(() -> Cache.get().contains("city/Odesa"));
		assertTrue(Cache.get().contains("city/Odesa"));
		// The listener is unregistered after its one fix.
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}
}
