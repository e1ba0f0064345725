/*
 * Runs the app once in Robolectric for a person to look at. It starts a WeatherServer, opens
 * MainActivity and follows every screen it starts. If the search system property is set, it types
 * that prefix in Search and picks a city. It then prints the visible texts and writes a PNG of the
 * final screen.
 */
package com.dormedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormedex.main.MainActivity;
import com.dormedex.main.pages.Search;
import com.soltadex.dormedex.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import weather.WeatherServer;

/**
 * The start: runs the app in its host. Launch is a nested class, so the normal test run skips it;
 * README gives the command that runs it.
 */
public class Launcher {

	/**
	 * NATIVE graphics mode makes root.draw produce real pixels for the saved picture.
	 */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Launch {

		@Test
		public void launch() throws Exception {
			// the stand-in weather service, which the app reaches through weather.site
			WeatherServer server = new WeatherServer(0, "assets/db.sqlite");
			System.setProperty("weather.site", server.site());
			Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Follows each screen that the last one started, as the system would.
			for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; AppTest.idle()) {
				// After each screen is built the main looper is idled before checking for the next
				// one, so a start made from posted work is still followed. The loop ends when the
				// last screen started nothing.
				screen = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
			String prefix = System.getProperty("search");
			if (screen instanceof Search && prefix != null) {
				// types the prefix and picks the first city listed, if any, then waits for its forecast
				((EditText) screen.findViewById(R.id.search_edittext)).setText(prefix);
				ListView list = ((Search) screen).getListView();
				if (list.getAdapter().getCount() > 0) {
					// Picks row 1 when there are at least two rows and row 0 otherwise, so a
					// prefix matching a single city still works.
					list.getAdapter().getView(list.getAdapter().getCount() > 1 ? 1 : 0, null, list).performClick();
					// The forecast appears on MainActivity rather than on Search, so the wait and
					// the picture use that activity.
					Activity main = MainActivity.get();
					AppTest.waitFor(() -> ((TextView) main.findViewById(R.id.page_one_textview_temperature)).length() > 0);
					screen = main;
				}
			}
			show(screen);
			server.stop();
		}

		/** Prints the texts the screen shows and saves a picture of it under target/. */
		static void show(Activity screen) throws Exception {
			View root = screen.getWindow().getDecorView();
			System.out.println("Screen: " + screen.getClass().getSimpleName());
			print(root);
			// Drawing the decor view into a bitmap of its own size captures everything the window
			// shows.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Picture: target/screen.png");
		}

		private static void print(View view) {
			// Returning here skips a hidden view's whole subtree.
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				System.out.println("  " + ((TextView) view).getText());
			}
			if (view instanceof ViewGroup) {
				// Goes depth-first in child order, so texts print in the order of the view tree.
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					print(((ViewGroup) view).getChildAt(i));
				}
			}
		}
	}
}
