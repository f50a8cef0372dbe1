/*
 * Looks up localised strings by country and key, optionally narrowed by language. The constructor
 * prepares two one-row queries once, and both share the same argument holders. Each finder
 * therefore writes country, key and, when needed, language into those holders just before running
 * its query. findByCountryKeyAndLanguage tries the exact language first and falls back to
 * findByCountryAndKey, which returns only a row with no language.
 */
package com.mitavik.core.database;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class LocalisedValueDao extends BaseDaoImpl<LocalisedValue, Integer> {

	private PreparedQuery<LocalisedValue> countryKeyQuery;
	private PreparedQuery<LocalisedValue> countryKeyLanguageQuery;
	/**
	 * One holder per parameter, read when a query runs, so the values a finder sets bind to
	 * whichever prepared query it executes next.
	 */
	private SelectArg countryArg = new SelectArg();
	private SelectArg languageArg = new SelectArg();
	private SelectArg keyArg = new SelectArg();

	protected LocalisedValueDao(final ConnectionSource connectionSource) throws SQLException {

		super(connectionSource, LocalisedValue.class);

		QueryBuilder<LocalisedValue, Integer> countryKeyBuilder = queryBuilder();
		Where<LocalisedValue, Integer> countryKeyWhere = countryKeyBuilder.where();
		// LIKE rather than equality: the country argument acts as a pattern, and SQLite matches
		// its ASCII letters without regard to case.
		countryKeyWhere.like("Country", countryArg);
		countryKeyWhere.and();
		countryKeyWhere.eq("Key", keyArg);

		// Only the first matching row is fetched; rows without a language sort first, so the
		// method below finds the language-free row wherever one exists.
		countryKeyBuilder.orderBy("Language", true);
		countryKeyBuilder.limit(1);
		countryKeyQuery = countryKeyBuilder.prepare();

		QueryBuilder<LocalisedValue, Integer> countryKeyLanguageBuilder = queryBuilder();
		Where<LocalisedValue, Integer> countryKeyLanguageWhere = countryKeyLanguageBuilder.where();
		countryKeyLanguageWhere.like("Country", countryArg);
		countryKeyLanguageWhere.and();
		countryKeyLanguageWhere.eq("Key", keyArg);
		countryKeyLanguageWhere.and();
		countryKeyLanguageWhere.like("Language", languageArg);

		countryKeyLanguageBuilder.limit(1);
		countryKeyLanguageQuery = countryKeyLanguageBuilder.prepare();
	}

	public LocalisedValue findByCountryAndKey(final String country, final String key) throws SQLException {

		countryArg.setValue(country);
		keyArg.setValue(key);

		List<LocalisedValue> localisedValues = query(countryKeyQuery);

		if (localisedValues != null && localisedValues.size() > 0) {
			for (LocalisedValue localisedValue : localisedValues) {
				// Because of the limit, the list holds at most one row. If that row carries a
				// language such as "en", no row with a null or empty language exists for this
				// country and key, and the method returns null.
				if (localisedValue.getLanguage() == null || localisedValue.getLanguage().trim().equals("")) {
					return localisedValue;
				}

			}

			return null;
		}

		return null;
	}

	public LocalisedValue findByCountryKeyAndLanguage(final String country, final String language, final String key) throws SQLException {

		countryArg.setValue(country);
		languageArg.setValue(language);
		keyArg.setValue(key);

		List<LocalisedValue> localisedValues = query(countryKeyLanguageQuery);

		// Example: with only a row for language "de", asking for "fr" finds nothing here and falls
		// back to the language-free row, returning null when that row is missing too.
		return localisedValues != null && localisedValues.size() > 0 ? localisedValues.get(0) : findByCountryAndKey(country, key);
	}
}
