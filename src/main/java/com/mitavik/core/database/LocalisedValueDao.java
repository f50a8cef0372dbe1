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
	 * These argument holders are shared by both prepared queries and are set before each query
	 * runs.
	 */
	private SelectArg countryArg = new SelectArg();
	private SelectArg languageArg = new SelectArg();
	private SelectArg keyArg = new SelectArg();

	protected LocalisedValueDao(final ConnectionSource connectionSource) throws SQLException {

		super(connectionSource, LocalisedValue.class);

		QueryBuilder<LocalisedValue, Integer> qBilder1 = queryBuilder();
		Where<LocalisedValue, Integer> where1 = qBilder1.where();
		where1.like("Country", countryArg);
		where1.and();
		where1.eq("Key", keyArg);

		// Only the first matching row is fetched; rows without a language sort first, so the
		// method below finds the language-free row wherever one exists.
		qBilder1.orderBy("Language", true);
		qBilder1.limit(1);
		countryKeyQuery = qBilder1.prepare();

		QueryBuilder<LocalisedValue, Integer> qBilder2 = queryBuilder();
		Where<LocalisedValue, Integer> where2 = qBilder2.where();
		where2.like("Country", countryArg);
		where2.and();
		where2.eq("Key", keyArg);
		where2.and();
		where2.like("Language", languageArg);

		qBilder2.limit(1);
		countryKeyLanguageQuery = qBilder2.prepare();
	}

	/**
	 * Returns the row for the country and key only if it has no language, otherwise null.
	 */
	public LocalisedValue findByCountryAndKey(final String country, final String key) throws SQLException {

		countryArg.setValue(country);
		keyArg.setValue(key);

		List<LocalisedValue> localisedValues = query(countryKeyQuery);

		if (localisedValues != null && localisedValues.size() > 0) {
			for (LocalisedValue localisedValue : localisedValues) {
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

		// With no row for this language, falls back to the country's language-free value, which
		// may itself be null.
		return localisedValues != null && localisedValues.size() > 0 ? localisedValues.get(0) : findByCountryAndKey(country, key);
	}
}
