/*
 * Starts the app with no city chosen and follows MainActivity to Progress and then to Search,
 * whose list narrows to the cities beginning with the typed text, in any case.
 */
package com.dormedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dormedex.main.MainActivity;
import com.dormedex.main.pages.Progress;
import com.dormedex.main.pages.Search;
import com.soltadex.dormedex.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void emptyStartOpensSearchWhoseListNarrowsByPrefix() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Progress progress = next(main, Progress.class);
		Search search = next(progress, Search.class);

		ListAdapter all = search.getListView().getAdapter();
		// a title row, then the ten cities of db.sqlite
		assertEquals(11, all.getCount());

		((EditText) search.findViewById(R.id.search_edittext)).setText("kh");
		ListAdapter some = search.getListView().getAdapter();
		assertEquals(2, some.getCount());
		TextView title = some.getView(1, null, search.getListView()).findViewById(R.id.title);
		assertEquals("Kharkiv", title.getText().toString());
		// Typing puts a new adapter on the list rather than filtering the old one.
		assertTrue(all != some);
	}
}
