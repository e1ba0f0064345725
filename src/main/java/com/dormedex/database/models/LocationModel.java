/*
 * Base for the location tables: the per-language name columns, the url column, and helpers
 * subclasses use when writing SQL text.
 */
package com.dormedex.database.models;

import com.dormedex.main.Pref;

public abstract class LocationModel {

	public static final String NAME_ENGLISH    = "name_en";

	public static final String NAME_POLISH     = "name_pl";

	public static final String NAME_RUSSIAN    = "name_ru";

	public static final String NAME_UKRAINIAN  = "name_uk";

	public static final String URL             = "url";

	/**
	 * Maps PL, RU and UK to their name columns and any other value, including null, to English,
	 * then prefixes the table; RU with "city" gives "city.name_ru".
	 */
	protected static String getNameColumn(Pref.Language lang, String model)
	{
		String name = LocationModel.NAME_ENGLISH;

		if(lang == Pref.Language.PL)
		{
			name = LocationModel.NAME_POLISH;
		}
		else if(lang == Pref.Language.RU)
		{
			name = LocationModel.NAME_RUSSIAN;
		}
		else if(lang == Pref.Language.UK)
		{
			name = LocationModel.NAME_UKRAINIAN;
		}

		return String.format("%s.%s", model, name);
	}

	// Doubles single quotes so a value can be placed inside a '...' SQL literal
	protected static String escape(String value)
	{
		if(value == null)
		{
			return null;
		}

		return value.replace("'", "''");
	}
}
