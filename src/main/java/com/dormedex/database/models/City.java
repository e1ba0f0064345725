/*
 * Builds SQL text for finding cities by name prefix, by list order of urls or by distance, joining
 * city to region and country and reading names from the column for the user's language. The
 * context is only used to read that language preference. getName is the one method that runs a
 * query itself, on the database from Db.getInstance(); the rest return SQL strings for callers to
 * execute.
 */
package com.dormedex.database.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.dormedex.database.Db;
import com.dormedex.main.MainActivity;
import com.dormedex.main.Pref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

final public class City extends LocationModel {

	/**
	 * One City is cached per application, keyed by the application context's hashCode, so no
	 * activity is held.
	 */
	private static Map<Integer, City> instance = new HashMap<Integer, City>();

	/**
	 * A null context gives a fresh, uncached City whose ctx is null. Otherwise the context is
	 * first reduced to its application context, so every activity of one application maps to the
	 * same cached entry.
	 */
	public static final City getInstance(Context ctx)
	{
		City obj;

		if(ctx == null)
		{
			obj = new City();
			obj.ctx = ctx;
		}
		else
		{
			ctx = ctx.getApplicationContext();
			Integer id = ctx.hashCode();

			if(!instance.containsKey(id))
			{
				obj = new City();
				obj.ctx = ctx;

				instance.put(id, obj);
			}

			obj = instance.get(id);
		}

		return obj;
	}

	public static final City getInstance()
	{
		return City.getInstance(MainActivity.get());
	}

	private Context ctx;

	public static final String TABLE_NAME = "city";

	public static final String ID         = "city_id";

	public static final String REGION_ID  = "region_id";

	public static final String LAT        = "lat";

	public static final String LON        = "lon";

	public static final String HEIGHT     = "height";

	public static final String POPULATION = "population";

	/**
	 * When url is null the row is matched by the numeric id; otherwise url is bound as a parameter
	 * and id is ignored. Returns the first row's name in the language column, or null when no row
	 * matches. It closes both the cursor and the database handle it obtained.
	 */
	public String getName(int id, String url)
	{
		String name = null;

		Pref.Language lng = Pref.getLanguage(this.ctx);

		String column = LocationModel.getNameColumn(lng, City.TABLE_NAME);

		SQLiteDatabase db = Db.getInstance().db;

		String where = url == null ? City.ID + " = \"" + id + "\"" : City.URL + " = ?";

		String[] args = url == null ? null : new String[]{url};

		Cursor c = db.query(City.TABLE_NAME, new String[]{column}, where, args, null, null, null);

		if(c.moveToFirst()){
			name = c.getString(0);
		}

		c.close();
		db.close();

		return name;
	}

	/**
	 * Returns SQL, not results: city name aliased x, region and country names, and city url. Rows
	 * are capped at 500.
	 */
	public String allCitys(String name, Locale locale)
	{
		Pref.Language lng = Pref.getLanguage(this.ctx);

		String column         = LocationModel.getNameColumn(lng, City.TABLE_NAME);
		String regionColumn   = LocationModel.getNameColumn(lng, Region.TABLE_NAME);
		String countryColumn  = LocationModel.getNameColumn(lng, Country.TABLE_NAME);

		String sql = "SELECT " + column + " AS x, " + regionColumn + ", " + countryColumn;

		sql += ", " + City.TABLE_NAME + "." + City.URL + " AS " + City.URL + " ";

		sql += " FROM " + City.TABLE_NAME;

		sql += " INNER JOIN " + Region.TABLE_NAME + " ON " + City.TABLE_NAME + "." + City.REGION_ID + "=" + Region.getIdColunm();

		sql += " INNER JOIN " + Country.TABLE_NAME + " ON " + Region.TABLE_NAME + "." + Region.COUNTRY_ID + "=" + Country.getIdColunm();

		if(name != null && name.length() != 0)
		{
			// Only the first character is upper-cased, so "kra" becomes "Kra" and the filter reads
			// x LIKE 'Kra%'. A null or empty name adds no WHERE.
			name = Character.toUpperCase(name.charAt(0)) + name.substring(1);

			sql += " WHERE x LIKE '" + LocationModel.escape(name) + "%'";
		}

		// The comparison yields 1 for cities in the locale's country and 0 otherwise, so DESC
		// lists those first, then larger populations, then names alphabetically.
		sql += " ORDER BY (" + Country.TABLE_NAME + "." + Country.ALPHA3 + " = \"" + locale.getISO3Country() + "\") DESC, " + City.POPULATION + " DESC, x";

		sql += " LIMIT 500";

		return sql;
	}

	/**
	 * Gives each url a descending rank so that sorting by it DESC keeps list order. For ["a","b"]
	 * this is CASE WHEN url='a' THEN 999 WHEN url='b' THEN 998 END; an empty list gives the
	 * constant 0.
	 */
	public String mCase(ArrayList<String> row){
		if(!row.isEmpty()){
			int position = 1000;
			StringBuilder o = new StringBuilder(100);
			o.append(" CASE  ");
			for (Iterator<String> itr = row.iterator(); itr.hasNext();){
				String s = itr.next();
				o.append(" WHEN url='"+LocationModel.escape(s)+"' THEN "+ --position);
			}
			o.append(" END");
			return o.toString();
		} else
			return "0";
	}

	public String sortCol(String name, ArrayList<String> row){
		Pref.Language lng = Pref.getLanguage(this.ctx);
		String column = LocationModel.getNameColumn(lng, City.TABLE_NAME);
		// The %s placeholder is filled below with the comma-separated, quoted and escaped urls
		// from the same list.
		String sql = "SELECT " + column + ", " + City.URL + ", "+ mCase(row) + " AS sort_column FROM " + City.TABLE_NAME + " WHERE url IN (%s)";
		StringBuilder o = new StringBuilder();
		for(Iterator<String> itr = row.iterator(); itr.hasNext();){
			o.append("'"+ LocationModel.escape(itr.next()) + "'");
			if (itr.hasNext()){
				o.append(",");
			}

		}
		sql = String.format(sql,o.toString());
		// The name filter is added only with a name; rows always come in list order.
		if(name != null){
			sql += " AND " + column + " LIKE '"+ LocationModel.escape(name) + "%'";
		}
		sql += " ORDER BY sort_column DESC";
		return sql;
	}

	public String createSerchSQL(String name){

		Pref.Language lng = Pref.getLanguage(this.ctx);
		String column = LocationModel.getNameColumn(lng, City.TABLE_NAME);
		String sql = "SELECT "  + column +", ";
		sql += City.TABLE_NAME + "." + City.URL + " FROM " + City.TABLE_NAME;
		sql += " INNER JOIN " + Region.TABLE_NAME + " ON " + Region.getIdColunm() + "=" + City.TABLE_NAME + "." + City.REGION_ID;
		sql += " INNER JOIN " + Country.TABLE_NAME + " ON " + Country.getIdColunm() + "=" + Region.TABLE_NAME + "." + Region.COUNTRY_ID;
		// The match is always on the lower-cased Russian name, whatever language is selected for
		// the returned column. The prefix comes from cut.
		sql += " WHERE " + "LOWER("+City.TABLE_NAME+"."+City.NAME_RUSSIAN +") LIKE '" + LocationModel.escape(cut(name)) + "%'";

		return sql;
	}

	/**
	 * Uses the spherical law of cosines to compute the distance from the given point. It keeps at
	 * most 10 cities, nearest first, with equal distances ordered by ascending population.
	 */
	public String getNearest(Location location)
	{
		double lat = location.getLatitude();
		double lon = location.getLongitude();

		Pref.Language lng = Pref.getLanguage(this.ctx);

		String column = LocationModel.getNameColumn(lng, City.TABLE_NAME);

		// 3959 is the Earth's radius in miles, so this keeps cities within 10 miles. Locale.US
		// writes the coordinates with a decimal point in every locale.
		String sql = String.format(Locale.US, "SELECT " + column + ", ( 3959 * acos( cos(radians(%f) ) * cos( radians(lat) ) * cos( radians(lon) - radians(%f)) + sin(radians(%f)) * sin( radians(lat)))) AS distance FROM city HAVING distance < 10 ORDER BY distance, population LIMIT 10", lat, lon, lat);

		return sql;
	}

	/**
	 * Strings of six or more characters are cut to their first six and lower-cased, so "Moskva
	 * Oblast" becomes "moskva". Shorter strings are returned unchanged, not lower-cased. A null s
	 * throws on length(), which is caught, and null is returned.
	 */
	@SuppressLint("DefaultLocale")
	public String cut(String s){
		try {
			if(s.length() >= 6){
				return s.substring(0,6).toLowerCase();
			} else {
				return s;
			}
		} catch (Exception e) {
			return s;
		}
	}
}
