/*
 * Drives the home-screen widget through Robolectric's widget manager shadow: placeWidget creates
 * one widget before each test, and the tests then send broadcasts to Widget and OnStart, run
 * UpdateService, and work the WidgetSetting and Country, State and City screens. Checks read the
 * views the shadow builds from the RemoteViews last pushed. The city, the colour, the persona and
 * the stored figures all pass through the default SharedPreferences. Results arrive off the main
 * thread, so tests poll with waitFor for the city's name before they check the rest.
 */
package com.dormedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dormedex.main.MainActivity;
import com.dormedex.widget.City;
import com.dormedex.widget.Country;
import com.dormedex.widget.OnStart;
import com.dormedex.widget.State;
import com.dormedex.widget.UpdateService;
import com.dormedex.widget.Widget;
import com.dormedex.widget.WidgetSetting;
import com.soltadex.dormedex.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * LocationTest.AnswerGeocoder gives the geocoder the locality a test sets.
 */
@Config(shadows = {WidgetTest.ForwardingWidgetManager.class, LocationTest.AnswerGeocoder.class})
public class WidgetTest extends AppTest {

	/** The host's widget manager, which drops updates by provider: they go to its widgets. */
	@Implements(AppWidgetManager.class)
	public static class ForwardingWidgetManager extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Widget's updates name the provider; they are sent here to every widget id of that
			// provider, which includes the one created in placeWidget.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	// The action of the widget's own update broadcast, which Widget receives and the update button
	// sends.
	static final String UPDATE = "pl.looksok.intent.action.CHANGE_PICTURE";

	Application app;
	SharedPreferences prefs;
	int widget;

	@Before
	public void placeWidget() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// createWidget inflates R.layout.widget for the Widget provider and returns its id; every
		// helper below reads this one widget.
		widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget.class, R.layout.widget);
	}

	View view(int id) {
		return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	void offline() {
		// With no active network the app treats the device as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Taps the update button, which must send the widget's update broadcast. */
	void assertUpdateButtonWired() {
		view(R.id.widget_ex_update).performClick();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the last broadcast is checked, so an earlier broadcast with the same action doesn't
		// count.
		assertEquals(UPDATE, sent.get(sent.size() - 1).getAction());
	}

	/** As a host does that builds the widget anew from the last views pushed, after a restart. */
	void rebuildFromLastUpdate() {
		// A click intent that was set only by an earlier update and left out of the last one is
		// gone after this.
		shadowOf(AppWidgetManager.getInstance(app)).reconstructWidgetViewAsIfPhoneWasRotated(widget);
	}

	void waitForCity(String name) throws InterruptedException {
		waitFor(() -> text(R.id.text_city).equals(name));
		// Repeating the check means a wait that ends without the name fails here and shows the
		// text found.
		assertEquals(name, text(R.id.text_city));
	}

	@Test
	public void placedWidgetHasItsUpdateButtonWiredToTheWidget() {
		assertUpdateButtonWired();
		// Widget is the receiver registered for this action.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(UPDATE)).get(0) instanceof Widget);
	}

	@Test
	public void updateShowsUpdatingThenTheForecastOfThePickedCity() throws Exception {
		// a host that builds the views anew from each update, as after its restart
		shadowOf(AppWidgetManager.getInstance(app)).setAlwaysRecreateViewsDuringUpdate(true);
		new Widget().onReceive(app, new Intent(UPDATE));
		// The updating text is set at once, before any answer arrives.
		assertEquals(app.getString(R.string.update_s), text(R.id.text_sync));
		// With no city picked, the widget shows Svitlovodsk.
		waitForCity("Svitlovodsk");
		assertEquals(app.getString(R.string.update_f), text(R.id.text_sync));
		assertTrue(text(R.id.text_temp_d).matches("[+-]\\d+°C"));
		assertTrue(text(R.id.text_temp_ft).contains(", "));
		int[] days = {R.id.text_next_day, R.id.text_next1_day, R.id.text_next2_day, R.id.text_next3_day};
		int[] highs = {R.id.text_next_day_temp_hight, R.id.text_next1_day_temp_hight, R.id.text_next2_day_temp_hight, R.id.text_next3_day_temp_hight};
		int[] lows = {R.id.text_next_day_temp_low, R.id.text_next1_day_temp_low, R.id.text_next2_day_temp_low, R.id.text_next3_day_temp_low};
		int[] icons = {R.id.image_newx_day, R.id.image_newx1_day, R.id.image_newx2_day, R.id.image_newx3_day, R.id.image_cloud, R.id.image_avatar};
		for (int day = 0; day < 4; day++) {
			assertTrue(text(days[day]).endsWith("."));
			assertTrue(text(highs[day]).matches("[+-]\\d+°C"));
			assertTrue(text(lows[day]).matches("[+-]\\d+°C"));
		}
		for (int icon : icons) {
			assertNotNull(((ImageView) view(icon)).getDrawable());
		}
		// Since every update rebuilds the views, the last update must itself carry the button's
		// intent.
		assertUpdateButtonWired();
	}

	WidgetSetting setup() {
		// The widget id is passed as the system passes it to a widget's configuration screen.
		Intent intent = new Intent(app, WidgetSetting.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		return Robolectric.buildActivity(WidgetSetting.class, intent).setup().get();
	}

	@Test
	public void setupStoresChoicesAndTheLocatedCityAndSubmitAppliesThem() throws Exception {
		LocationTest.AnswerGeocoder.locality = "Харьков";
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		WidgetSetting setting = setup();
		// The geocoder answers with a Russian locality, yet the stored pick is the app's own city
		// name, so the located place is matched to the city list.
		assertEquals("Kharkiv", prefs.getString("pickedCity", null));

		ListView menu = setting.findViewById(R.id.prefPicker);
		// Menu row 0 opens the colour dialog and row 1 the persona dialog; the items tapped are
		// stored by their index.
		shadowOf(menu).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(menu).performItemClick(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(1, prefs.getInt("ColorPiker", -1));
		assertEquals(2, prefs.getInt("PersonPiker", -1));

		setting.findViewById(R.id.button_submit_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		// A configuration screen must return RESULT_OK together with the widget's id for the host
		// to keep the widget.
		assertEquals(widget, shadowOf(setting).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		// Colour 1 paints the city text white.
		assertEquals(Color.WHITE, ((TextView) view(R.id.text_city)).getCurrentTextColor());
		assertEquals(View.VISIBLE, view(R.id.image_avatar).getVisibility());
		view(R.id.main).performClick();
		// Tapping the widget's body opens MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		waitForCity("Kharkiv");
		assertNotNull(((ImageView) view(R.id.image_newx3_day)).getDrawable());
		rebuildFromLastUpdate();
		assertUpdateButtonWired();
	}

	@Test
	public void backAppliesLikeSubmitAndOfflineBothOnlyFinish() throws Exception {
		WidgetSetting setting = setup();
		// Back applies the choices just as submit does, and the widget refreshes.
		setting.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		waitForCity("Svitlovodsk");

		offline();
		for (int way = 0; way < 2; way++) {
			setting = setup();
			if (way == 0) {
				setting.findViewById(R.id.button_submit_ok).performClick();
			} else {
				setting.onBackPressed();
			}
			assertTrue(setting.isFinishing());
			// Offline, neither way applies anything: the screen closes with RESULT_CANCELED and a
			// toast.
			assertEquals(Activity.RESULT_CANCELED, shadowOf(setting).getResultCode());
			assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		}
	}

	/** Filters the picker's list by typing, then picks the only entry left. */
	static void pick(Activity picker, String typed) throws InterruptedException {
		ListView list = picker.findViewById(R.id.prefPicker);
		// typing may begin before the list has arrived
		((EditText) picker.findViewById(R.id.inputSearch)).setText(typed.substring(0, 1));
		// The list is only there once its answer has arrived; the whole text is then typed again
		// so the filter runs on the loaded list.
		waitFor(() -> list.getAdapter() != null);
		((EditText) picker.findViewById(R.id.inputSearch)).setText(typed);
		// Only one entry left means the click at position 0 picks the city wanted.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
	}

	/** Creates the picker that from started last, and runs the main looper not yet. */
	static <T extends Activity> T created(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The intent keeps the extras the previous screen put on it, so the new screen lists the
		// chosen country's or state's entries.
		return Robolectric.buildActivity(type, intent).create().get();
	}

	@Test
	public void countryStateAndCityPickTheCityOfTheNextUpdate() throws Exception {
		// Created only, so the main looper runs nothing until the list's answer has waited through
		// a garbage collection, which it must survive
		Country country = Robolectric.buildActivity(Country.class).create().get();
		Thread.sleep(1000);
		System.gc();
		pick(country, "Ukr");
		State state = created(country, State.class);
		pick(state, "Khar");
		City city = created(state, City.class);
		pick(city, "Khar");
		// Picking a city closes the City screen and stores the pick for the widget.
		assertTrue(city.isFinishing());
		assertEquals("Kharkiv", prefs.getString("pickedCity", null));

		// The next update shows the city picked here.
		Widget.updateWidgetPictureAndButtonListener(app);
		waitForCity("Kharkiv");
	}

	@Test
	public void aListThatFailsToLoadStillClosesItsDialog() throws Exception {
		// The path has six parts after the site, more than the weather server's list route takes,
		// so it answers 404 and the list fails to load.
		String nowhere = server.site() + "en/api/list/nowhere/at/all/";
		for (Class<? extends Activity> picker : Arrays.asList(State.class, City.class)) {
			Intent intent = new Intent(app, picker).putExtra("iCountry", nowhere).putExtra("iState", nowhere);
			Robolectric.buildActivity(picker, intent).setup();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Each screen shows a dialog while its list loads, and that dialog must close on
			// failure too.
			waitFor(() -> !dialog.isShowing());
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void bootRepaintsTheThemedWidgetAndRefreshesItOnlyOnline() throws Exception {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// OnStart is the receiver registered for the boot broadcast.
		assertTrue(shadowOf(app).getReceiversForIntent(boot).get(0) instanceof OnStart);
		prefs.edit().putInt("ColorPiker", 1).commit();
		new OnStart().onReceive(app, boot);
		assertEquals(Color.WHITE, ((TextView) view(R.id.text_city)).getCurrentTextColor());
		waitForCity("Svitlovodsk");

		offline();
		new OnStart().onReceive(app, boot);
		assertEquals(Color.WHITE, ((TextView) view(R.id.text_city)).getCurrentTextColor());
		// Offline, boot still repaints the widget in the stored colour and then reports the
		// missing connection.
		assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
		assertUpdateButtonWired();

		// offline, the system's own update still repaints, and only a tap says there is no internet
		ShadowToast.reset();
		// The button's view is kept so the next check can tell whether the update really rebuilt
		// the views.
		View button = view(R.id.widget_ex_update);
		shadowOf(AppWidgetManager.getInstance(app)).setAlwaysRecreateViewsDuringUpdate(true);
		new Widget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widget}));
		// A different view means the system update pushed new views even offline.
		assertNotSame(button, view(R.id.widget_ex_update));
		assertEquals(0, ShadowToast.shownToastCount());
		new Widget().onReceive(app, new Intent(UPDATE));
		assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateServiceRefreshesOnlineAndRedrawsTheStoredDayOffline() throws Exception {
		// The start id is the second argument; a second start below uses another id.
		Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
		// The answer is applied off the main thread; text_sync is the last view it sets
		waitFor(() -> text(R.id.text_sync).equals(app.getString(R.string.update_f)));
		waitForCity("Svitlovodsk");
		String high = text(R.id.text_next1_day_temp_hight);
		String fifthDay = text(R.id.text_next3_day);
		// The widget stores what it shows, so it can draw the day again without a connection.
		assertEquals(high, prefs.getString("nextD1_temp_hight", null));
		((TextView) view(R.id.text_next1_day_temp_hight)).setText("");
		((TextView) view(R.id.text_next3_day)).setText("");

		offline();
		Robolectric.buildService(UpdateService.class).create().startCommand(0, 2);
		waitFor(() -> text(R.id.text_next3_day).equals(fifthDay));
		assertEquals(fifthDay, text(R.id.text_next3_day));
		// Offline, the stored high comes back as well as the day's label.
		assertEquals(high, text(R.id.text_next1_day_temp_hight));
		waitFor(() -> "No Internet".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
		rebuildFromLastUpdate();
		assertUpdateButtonWired();
	}
}
