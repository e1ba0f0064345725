/*
 * Names the region table and its keys, and builds a query for a city's country and region names.
 */
package com.dormedex.database.models;

import com.dormedex.main.Pref;

final public class Region extends LocationModel {

	public static final String TABLE_NAME = "region";

	public static final String ID         = "region_id";

	public static final String COUNTRY_ID = "country_id";

	public static final String getIdColunm()
	{
		return String.format("%s.%s", Region.TABLE_NAME, Region.ID);
	}

	/**
	 * Joins country to region to city and filters on the city url as an escaped literal. The
	 * result's first column is the country name and the second is the region name, both in the
	 * given language.
	 */
	public static final String countryAndRegionNamesByCityUrl(Pref.Language lng, String url){
		String column = LocationModel.getNameColumn(lng, Region.TABLE_NAME);
		String column1 = LocationModel.getNameColumn(lng, Country.TABLE_NAME);

		String sql = "SELECT " + column1 + " , " + column;
		sql +=" FROM " + Country.TABLE_NAME;
		sql +=" INNER JOIN " + Region.TABLE_NAME + " ON " + Country.getIdColunm()
				+ "=" + Region.TABLE_NAME + "." + Region.COUNTRY_ID;

		sql +=" INNER JOIN " + City.TABLE_NAME + " ON " + Region.getIdColunm()
				+ "=" + City.TABLE_NAME + "." + City.REGION_ID;
		sql += " WHERE "+City.TABLE_NAME + "." + City.URL + " = '" + LocationModel.escape(url) +"'";

		return sql;
	}
}
