/*
 * Shows a searchable list that merges past selections with matching cities, and rebuilds it on
 * every edit of the search box. afterTextChanged calls update, which closes the current
 * InnerAdapter's cursor and installs a new InnerAdapter built from the current text. Each adapter
 * reads the filtered history cache and runs a city query. It then lays out history rows and city
 * rows, each group under its own title row. Tapping an entry checks connectivity, then finishes
 * this screen and the Settings screen and hands the name and url to MainActivity.
 */
package com.dormedex.main.pages;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormedex.database.Db;
import com.dormedex.database.models.City;
import com.dormedex.database.models.Region;
import com.dormedex.main.MainActivity;
import com.dormedex.main.Pref;
import com.dormedex.tools.Tools;
import com.dormedex.tools.ViewTools;
import com.soltadex.dormedex.R;

import java.util.ArrayList;
import java.util.Locale;

public class Search extends ListActivity implements TextWatcher {
	
	/**
	 * Preference keys for the locale passed to the city query; when either key is missing, the
	 * adapter falls back to the device default locale.
	 */
	public static final String INITIAL_LANGUAGE = "initial_language";
	public static final String INITIAL_COUNTRY = "initial_country";


	/**
	 * Highlight color applied to the part of a row title that matches the filter text.
	 */
	public static final int COLOR = Color.parseColor("#FF7F50");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Tools.fullScreenMode(this, false);


        setContentView(R.layout.search);
        edit = (EditText)findViewById(R.id.search_edittext);
        edit.addTextChangedListener(this);
        inflater = getLayoutInflater();

        // Builds the first list before any typing; the listener added above handles later edits.
        update();
	}

	private EditText edit;
	private LayoutInflater inflater;

	
	private void update(){
		// The old adapter's cursor must be closed before the adapter is replaced, since close()
		// and onDestroy only reach the adapter currently set on the list.
		close();
		getListView().setAdapter(new InnerAdapter());
	}
	
	
	private void close(){
		InnerAdapter adapter = (InnerAdapter) getListView().getAdapter();
		if (adapter != null){
			adapter.close();
		}
	}






	
	/**
	 * Holds one snapshot of the filter, a history list and a city cursor fixed at construction;
	 * update makes a new instance for each text change. Positions run: history title, history
	 * entries, city title, city entries. A group with no rows is left out together with its title.
	 */
	private  class InnerAdapter extends BaseAdapter{

		private ArrayList<History.DoubleHolder<String, String>> history;
		private Cursor c;

        private String filterText;
	
		
		
		private static final int HISTORY_TITLE = 1;
		private static final int HISTORY_ENTRY = 2;
		private static final int CITY_TITLE = 3;
		private static final int CITY_ENTRY = 4;
		private static final int NONE = -1;
		
		
		// Each non-empty group counts one extra row for its title
		private int totalHistory, totalCity;
		
		@SuppressLint("DefaultLocale")
		public InnerAdapter(){
			// Lowercases the text and strips single quotes before it reaches both the history
			// lookup and the SQL built by allCitys.
			filterText = edit.getText().toString().toLowerCase().replaceAll("'", "");
			
			history = History.getCache().array(filterText);
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String language = pref.getString(INITIAL_LANGUAGE, null);
			String country = pref.getString(INITIAL_COUNTRY, null);
			
			Locale locale;
			if (language != null && country != null){
				locale = new Locale(language, country);
			} else {
				locale = Locale.getDefault();
			}
			
			String sql = City.getInstance().allCitys(filterText, locale);
			SQLiteDatabase db = Db.getInstance().db;
			// Row counts are read inside the try, before the database is closed. Each non-empty
			// group adds one row for its title, so 2 history items and 3 cities give 3 + 4 = 7
			// rows.
			try{
			
				c = db.rawQuery(sql, null);
				totalHistory = history.size() == 0 ? 0 : history.size() + 1;
				int count = c.getCount();
				totalCity = count == 0 ? 0 : count + 1;


			} finally {
				db.close();
			}
		}
		
		@Override
		public int getCount() {
			return totalHistory() + totalCity();
		}
		
		private int totalHistory(){
			return totalHistory;
		}
		
		private int totalCity(){
			return totalCity;
		}

		/**
		 * Takes a cursor row index, not a list position; getView converts with position -
		 * totalHistory() - 1 before calling it. Returns the value of the url column.
		 */
		@Override
		public String getItem(int position) {
			c.moveToPosition(position);
			return c.getString(c.getColumnIndexOrThrow("url"));
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used; every row reports 0.
			return 0;
		}

		/**
		 * Example with 2 history items and 3 cities (totalHistory 3): position 0 is HISTORY_TITLE,
		 * 1 to 2 are HISTORY_ENTRY, 3 is CITY_TITLE and 4 to 6 are CITY_ENTRY. A position past the
		 * history group falls through to the city checks, and with no cities it returns NONE.
		 */
		@Override
		public int getItemViewType(int position) {
			
			if (history.size() > 0){
				if (position == 0){
					return HISTORY_TITLE;
				} else if (position > 0 && position < history.size() + 1){
					return HISTORY_ENTRY;
				}

                
			} 
			
			int cursorCount = c.getCount();
			if(cursorCount > 0){
				if (position == totalHistory()){
					return CITY_TITLE;
				} else if (position > totalHistory()){
					return CITY_ENTRY;
				}
			}
			
			

            // NONE makes getView throw UnsupportedOperationException.
            return NONE;
		}

		@Override
		public View getView(int position, View out, ViewGroup parent) {

			Holder holder;
			int type = getItemViewType(position);
			
			switch(type){
				case CITY_TITLE:
					// Title rows are inflated anew on every call and never get a tag.
					out = inflater.inflate(R.layout.search_groups_title, parent, false);
					
					TextView modifyTitle = (TextView) out.findViewById(R.id.search_groups_title_textview_title);
					modifyTitle.setText(R.string.all_citys);
					modifyTitle.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
					break;

				case HISTORY_TITLE:
					
					out = inflater.inflate(R.layout.search_groups_title, parent, false);
					
					TextView modifyTitle2 = (TextView) out.findViewById(R.id.search_groups_title_textview_title);
					modifyTitle2.setText(R.string.history);
					modifyTitle2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
					
					break;
					
				case HISTORY_ENTRY: {
					// A recycled view without a Holder tag is a title row, so a fresh search_row
					// is inflated instead of reusing it.
					if (out == null || out.getTag() == null){
						out = inflater.inflate(R.layout.search_row, parent, false);
						holder = new Holder();
						holder.row =(LinearLayout) out.findViewById(R.id.serch_row);
						holder.title =(TextView) out.findViewById(R.id.title);
						holder.message =(TextView) out.findViewById(R.id.message);
						out.setTag(holder);
					} else {
						holder = (Holder) out.getTag();
					}
					
					// History entries start at position 1, right after their title, so position 1
					// maps to index 0. The key is the display name and the value is the url.
					final History.DoubleHolder<String, String> item = history.get(position - 1);
					final String name = ViewTools.firtToUpper(item.key);
					final String url = item.value;
					
					// Looks up country and region for the url with a database query on each bind.
					holder.message.setText(countryAndRegionNamesByCityUrl(url));
					holder.title.setText(name, TextView.BufferType.EDITABLE);
					// Highlighting is skipped for an empty filter.
					if (edit != null && filterText.length() > 0){
						Tools.backgroundLight(holder.title, filterText, COLOR);
					}
					holder.row.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
					holder.row.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							use(name, url);
						}
						
				
					});
					break;				
				}
					
				case CITY_ENTRY:
					if (out == null || out.getTag() == null){
						out = inflater.inflate(R.layout.search_row, parent, false);
						holder = new Holder();
						holder.row =(LinearLayout) out.findViewById(R.id.serch_row);
						holder.title =(TextView) out.findViewById(R.id.title);
						holder.message =(TextView) out.findViewById(R.id.message);
						out.setTag(holder);
					} else {
						holder = (Holder) out.getTag();
					}
					// Cursor column 0 is the city name; columns 2 and 1 form the message line, in
					// that order.
					c.moveToPosition(position - totalHistory() - 1);
					final String name = ViewTools.firtToUpper(c.getString(0));
					
					holder.title.setText(name, TextView.BufferType.EDITABLE);
					if (edit != null && filterText.length() > 0){
						Tools.backgroundLight(holder.title, filterText, COLOR);
					}
					holder.message.setText(ViewTools.firtToUpper(c.getString(2)) + ", " + ViewTools.firtToUpper(c.getString(1)));
					
					
					
					holder.row.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
					
					holder.row.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The url is read from the cursor at click time, by moving it to this
							// row's index.
							use(name, getItem(position - totalHistory() - 1));
						}
						
						
					});
					
					break;
				default:
					throw new UnsupportedOperationException();
			}
			
			return out;
		}
		
		
		/**
		 * When offline, only the no-internet notice is shown and the screen stays open. Otherwise
		 * this screen and Settings are finished before MainActivity receives the selection.
		 */
		private void use(final String name, final String url){
			if(!Tools.isOnline(Search.this)){
		    	MainActivity.noInternet(Search.this);
		    } else {
		    	Search.this.finish();
		    	Settings.end();
		    	MainActivity.setItem(name, url, true);
		    }
		}
		
		
		
		/**
		 * Closes the cursor only if it is still open, so calls from both update and onDestroy do
		 * not close it twice; the history list is dropped with it.
		 */
		public void close(){
			if (c != null && !c.isClosed())
				c.close();
			history = null;
		}
		
		
	}
	
	
	
	
	
	/**
	 * Row views kept as the tag of each entry view, so recycling skips findViewById.
	 */
	static class Holder{
		public LinearLayout row;
		public TextView title;
		public TextView message;
	}
	
	
	/**
	 * Returns the first row's two columns capitalized and joined as "first, second", or null when
	 * the city url has no match. The language from Pref selects the query. The cursor and database
	 * are closed in finally on both paths.
	 */
	public String countryAndRegionNamesByCityUrl(String cityUrl){
		Pref.Language lng = Pref.getLanguage(getApplicationContext());
		
		String sql = Region.countryAndRegionNamesByCityUrl(lng, cityUrl);
		Db database = null;
		Cursor c = null;
		try{
			database = Db.getInstance();
			c = database.db.rawQuery(sql, null);
			if (c.moveToFirst()){
				return ViewTools.firtToUpper(c.getString(0)) + ", " + ViewTools.firtToUpper(c.getString(1));
			} else {
				return null;
			}
		} finally {
			c.close();
			database.close();
		}
	}





	@Override
	public void afterTextChanged(Editable s) {
		update();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the current adapter's cursor when the screen goes away.
		close();
	}

}
