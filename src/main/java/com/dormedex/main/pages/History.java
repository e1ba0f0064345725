/*
 * Shows a list of previously used places, with the most frequently used first. A single static
 * Counter counts how often each name is put into it. When the activity opens, the counter's keys
 * are sorted by count and turned into an SQL query through City.sortCol, and each result row
 * becomes a key/value pair shown in the list. The screen finishes at once if nothing has been
 * counted, and tapping a row passes its values to MainActivity and closes this screen and
 * Settings.
 */
package com.dormedex.main.pages;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormedex.database.Db;
import com.dormedex.database.models.City;
import com.dormedex.main.MainActivity;
import com.dormedex.tools.Tools;
import com.dormedex.tools.ViewTools;
import com.soltadex.dormedex.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class History extends ListActivity {

	/**
	 * One counter is shared by every instance for the life of the process; this class never writes
	 * it to storage.
	 */
	private static final Counter map = new Counter();

	public static class Counter {
		private HashMap<String, Integer> inner;

		private Counter() {
			inner = new HashMap<String, Integer>();
		}

		public synchronized ArrayList<DoubleHolder<String, String>> array() {
			return array(null);
		}

		/**
		 * Returns null for a name that was never put; the comparator in array only asks about
		 * existing keys.
		 */
		final synchronized Integer countOfUrl(String name) {
			return inner.get(name);
		}

		/**
		 * The first put of a name stores 1 and each later put adds one, e.g. two puts of "a" leave
		 * 2.
		 */
		public synchronized void put(String name) {
			Integer value = inner.get(name);
			{
				inner.put(name, value == null ? 1 : Integer.valueOf(value + 1));
			}
		}

		public synchronized boolean isEmpty() {
			return inner.isEmpty();
		}

		public synchronized int size() {
			return inner.size();
		}

		public synchronized void clear() {
			inner.clear();
		}

		/**
		 * The sort runs under the counter's lock, and countOfUrl reenters that same lock, so
		 * counts cannot change during sorting. E.g. counts a=3 and b=1 give [a, b]. City.sortCol
		 * turns fancyName and this ordered list into the query text, and columns 0 and 1 of each
		 * row become one holder.
		 */
		public synchronized ArrayList<DoubleHolder<String, String>> array(String fancyName) {
			Collection<String> keys = inner.keySet();
			ArrayList<String> array = new ArrayList<String>(keys.size());
			array.addAll(keys);
			// most used first
			Collections.sort(array, new Comparator<String>() {
				@Override
				public int compare(String item1, String item2) {
					return countOfUrl(item2).compareTo(countOfUrl(item1));
				}
			});

			String where = City.getInstance().sortCol(fancyName, array);

			ArrayList<DoubleHolder<String, String>> result = new ArrayList<History.DoubleHolder<String, String>>();
			Db db = Db.getInstance();
			Cursor cursor = db.db.rawQuery(where, null);
			try {
				if (cursor.moveToFirst())
					do {
						String col1 = cursor.getString(0);
						String col2 = cursor.getString(1);
						result.add(new DoubleHolder<String, String>(col1, col2));

					} while (cursor.moveToNext());

			} finally {
				cursor.close();
				db.close();

			}

			Log.e("", " > " + result);
			return result;

		}
	}

	public static class DoubleHolder<Key, Value> {

		public final Key key;
		public final Value value;

		public DoubleHolder(Key key, Value value) {
			super();
			this.key = key;
			this.value = value;
		}

		@Override
		public String toString() {
			return "KEY " + key + " VALUE " + value;
		}
	}

	/**
	 * The list is fetched once in the constructor, so names put afterwards appear only when a new
	 * adapter is made.
	 */
	private class Adapter extends BaseAdapter {

		private ArrayList<DoubleHolder<String, String>> array;

		public Adapter() {
			array = getCache().array();
		}

		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public DoubleHolder<String, String> getItem(int position) {
			return array.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so nothing here relies on stable ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;

			// Recycled rows keep their TextView in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				LayoutInflater layoutInflater = getLayoutInflater();
				convertView = layoutInflater.inflate(R.layout.layout_textview_for_spinner_location, parent,
						false);
				textView = (TextView) convertView.findViewById(R.id.textview_for_spinner);
				convertView.setTag(textView);
			} else
				textView = (TextView) convertView.getTag();

			final DoubleHolder<String, String> item = getItem(position);

			textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
			textView.setText(ViewTools.firtToUpper(item.key));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The displayed key (first letter upper-cased) and the row's value go to
					// MainActivity. Both this list and the Settings activity are then finished,
					// leaving the main screen visible.
					MainActivity.setItem(ViewTools.firtToUpper(item.key), item.value);
					finish();
					Settings.get().finish();
				}
			});
			return convertView;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The history is checked before any layout is inflated; an empty counter closes the screen
		// without showing it.
		if (present()) {
			Tools.fullScreenMode(this, false);
			setContentView(R.layout.history);
			getListView().setAdapter(new Adapter());
		} else
			finish();
	}

	public static boolean present() {
		return getCache() != null && !getCache().isEmpty();
	}

	public static Counter getCache() {
		return map;
	}
}
