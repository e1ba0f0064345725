/*
 * Base of the Robolectric app tests. A static block starts one WeatherServer and publishes its
 * site. cleanState runs before each test so that nothing fetched, saved or cached earlier leaks
 * in. idle, waitFor and next let tests run queued main-thread work, poll for background results
 * and follow the activity each screen starts.
 */
package com.dormedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.dormedex.database.Cache;
import com.dormedex.database.ItemSerializer;
import com.dormedex.main.pages.History;
import com.dormedex.tools.NotificationUtils;
import com.dormedex.tools.Tools;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;

import weather.WeatherServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shared set-up of the app tests: a clean app state each test, and ways to follow its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The stand-in weather service, one for all tests; the app reaches it through weather.site. */
	protected static WeatherServer server;

	static {
		try {
			// Port 0 here; ForecastTest reads the actual port back from site() when it has to
			// restart the server.
			server = new WeatherServer(0, "assets/db.sqlite");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("weather.site", server.site());
	}

	@Before
	public void cleanState() throws Exception {
		// Fetches of an earlier test still under way land first: the serial executor runs in order.
		CountDownLatch drained = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		// Waits at most 20 s and ignores the result, so a fetch that hangs longer only delays
		// set-up.
		drained.await(20, TimeUnit.SECONDS);
		// Clearing only after the drain keeps a late fetch from filling the cache again.
		Cache.get().clear();
		History.getCache().clear();
		// The serializer keeps the folder of an earlier test's files.
		Field storage = ItemSerializer.class.getDeclaredField("storage");
		storage.setAccessible(true);
		// Nulling the private static field drops the folder the serializer kept.
		storage.set(null, null);
		// and the host keeps the files of earlier tests: no saved cities
		Tools.saveSpinner(null, RuntimeEnvironment.getApplication());
		// and the notifier the context of an earlier test's application
		Field notifier = NotificationUtils.class.getDeclaredField("instance");
		notifier.setAccessible(true);
		// With the field null, the next getInstance builds a notifier on this test's application.
		notifier.set(null, null);
	}

	public static void idle() {
		// Runs every task already queued on the main looper, such as toasts and results that other
		// threads posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Sleeps before each idle so background threads get time to post. A condition still false
		// after 200 rounds just returns, which leaves the failure to the caller's assertion.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	/** Starts the activity that from started last, which must be of the given class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// Taking the intent removes it, so each started activity is followed once; setup() drives
		// the new one to resumed.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
