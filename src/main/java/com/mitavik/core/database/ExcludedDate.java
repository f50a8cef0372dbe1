/*
 * Maps one ExcludedDate row: a non-null country code and a non-null date. Apart from the no-arg
 * constructor ORMLite uses, values are set only through the protected constructor.
 */
package com.mitavik.core.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "ExcludedDate")
public class ExcludedDate {

    @DatabaseField(columnName = "country", canBeNull = false)
    private String country;

    @DatabaseField(columnName = "date", canBeNull = false)
    private Date date;

    public ExcludedDate() {

        // ORMLite needs a no-arg constructor
    }

    protected ExcludedDate(String country, Date date ) {
        this.country = country;
        this.date = date;
    }

}
