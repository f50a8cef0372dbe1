/*
 * Maps one AppSettings row: an integer key that is also the row id, and a non-null string value.
 * Changes made through setValue reach the table only when a DAO saves the object.
 */
package com.mitavik.core.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "AppSettings")
public class AppSetting {

	@DatabaseField(columnName = "Key", id = true, canBeNull = false)
	private int key;

	@DatabaseField(columnName = "Value", canBeNull = false)
	private String value;


	public AppSetting() {

        // ORMLite needs a no-arg constructor
    }

	protected AppSetting(int key, String value) {

		this.key = key;
		this.value = value;
	}

	public String getValue() {

		return value;
	}

	public void setValue(final String newValue) {

		value = newValue;
	}
}
