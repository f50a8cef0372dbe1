/*
 * Maps one LocalisedValues row: a generated integer id, a country, an optional language, and a
 * string key with its value. Only country, key and value are required by the column constraints.
 */
package com.mitavik.core.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "LocalisedValues")
public class LocalisedValue {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(columnName = "Country", canBeNull = false)
	private String country;

	/**
	 * Nullable. LocalisedValueDao treats a null or blank language as the country-wide default row
	 * for a key.
	 */
	@DatabaseField(columnName = "Language", canBeNull = true)
	private String language;

	@DatabaseField(columnName = "Key", canBeNull = false)
	private String key;

	@DatabaseField(columnName = "Value", canBeNull = false)
	private String value;


	public LocalisedValue() {

		// ORMLite needs a no-arg constructor
	}

	public LocalisedValue(final String country, final String language, final String key, final String value) {

		this.country = country;
		this.language = language;
		this.key = key;
		this.value = value;
	}

	public String getLanguage() {

		return language;
	}

	public void setValue(final String value) {

		this.value = value;
	}

	public String getValue() {

		return value;
	}
}
