/*
 * Names the country table and its key and alpha3 columns; getIdColunm returns "country.country_id"
 * for joins.
 */
package com.dormedex.database.models;

final public class Country extends LocationModel {

	public static final String TABLE_NAME = "country";

	public static final String ID         = "country_id";

	public static final String ALPHA3     = "alpha3";

	public static final String getIdColunm()
	{
		return String.format("%s.%s", Country.TABLE_NAME, Country.ID);
	}
}
