package com.mitavik.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mitavik.core.MitavikApplication;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	// name of the database file
	private static final String DATABASE_NAME = "mitavik.db";

    private Context context;
    private String country ;

	/**
	 * Raising this number makes the platform call onUpgrade on existing installs at the next open.
	 */
	private static final int DATABASE_VERSION = 14;

	// the DAO object we use to access the LocalisedValues table
	private LocalisedValueDao localisedValueDao = null;
	private AppSettingDao appSettingDao = null;
	private ExcludedDateDao excludedDateDao = null;

	public DatabaseHelper(final Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Read once here, because onCreate and onUpgrade both use it to decide which excluded
        // dates to load.
        country = ((MitavikApplication)context.getApplicationContext()).getCountryCode();
	}

	/**
	 * Overwrites the database file with the stream's bytes. The caller keeps ownership of the
	 * input stream, which is not closed here.
	 */
	public void replaceDatabase(final InputStream databaseStream) throws IOException {

		final File destinationLocation = context.getDatabasePath(DATABASE_NAME);

		// Create the location if it doesn't exist
		destinationLocation.getParentFile().mkdirs();

		final OutputStream databaseStreamWithLocation = new FileOutputStream(destinationLocation);

		int length;
		final byte[] buffer = new byte[1024];
		try {
			// The loop stops when read returns 0 or -1 at end of stream.
			while ((length = databaseStream.read(buffer)) > 0) {
				databaseStreamWithLocation.write(buffer, 0, length);
			}

			databaseStreamWithLocation.flush();
		} finally {
			databaseStreamWithLocation.close();
		}
	}

	public boolean databaseExists() {

		return context.getDatabasePath(DATABASE_NAME).exists();
	}

	public boolean deleteDatabase(final Context context) {
		
		// Returns true when there is no file to delete, so the result means "no database file
		// remains".
		return databaseExists() ? context.deleteDatabase(DATABASE_NAME) : true;
	}

	/**
	 * Returns the Database Access Object (DAO) for the LocalisedValues class. It will create it or just give the cached
	 * value.
	 */
	public LocalisedValueDao getLocalisedValueDao() throws SQLException {

		// Each DAO is built once and cached, so later calls reuse the same instance.
		if (localisedValueDao == null) {
			localisedValueDao = new LocalisedValueDao(getConnectionSource());
		}
		return localisedValueDao;
	}

	public AppSettingDao getAppSettingDao() throws SQLException {

		if (appSettingDao == null) {
			appSettingDao = new AppSettingDao(getConnectionSource());
		}

		return appSettingDao;
	}

    @Override
    public void close() {
        super.close();
    }

    public ExcludedDateDao getExcludedDateDao() throws SQLException {
        if (excludedDateDao == null) {
            excludedDateDao = new ExcludedDateDao(getConnectionSource());
        }

        return excludedDateDao;
    }

    /**
     * This is called when the database is first created. Usually you should call createTable statements here to create the
     * tables that will store your data.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            Log.i("DatabaseHelper", "onCreate");
            // Tables must exist before the excluded dates are populated below.
            TableUtils.createTable(connectionSource, LocalisedValue.class);
            TableUtils.createTable(connectionSource, AppSetting.class);
            TableUtils.createTable(connectionSource, ExcludedDate.class);
            // A null or short country code loads the dates for every country.
            getExcludedDateDao().populateExcludedDates(country);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            // Rethrowing aborts opening the database rather than leaving it half built.
            throw new RuntimeException(e);
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher version number. This allows you to adjust the
     * various data to match the new version number.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final ConnectionSource connectionSource,
			final int oldVersion, final int newVersion) {

		try {
			Log.i("DatabaseHelper", "onUpgrade from " + oldVersion + " to " + newVersion);
			// A version 1 database is rebuilt completely; later versions only
			// get the ExcludedDate table recreated
			if (oldVersion == 1) {

				TableUtils.dropTable(connectionSource, LocalisedValue.class, true);
				TableUtils.dropTable(connectionSource, AppSetting.class, true);
				TableUtils.dropTable(connectionSource, ExcludedDate.class, true);
				onCreate(sqLiteDatabase, connectionSource);
			} else {
				// ExcludedDate holds only built-in data, so it can be dropped and rebuilt on any
				// upgrade without losing user data.
				TableUtils.dropTable(connectionSource, ExcludedDate.class, true);
				TableUtils.createTable(connectionSource, ExcludedDate.class);
                // The country is set in the constructor
                getExcludedDateDao().populateExcludedDates(country);
            }
		} catch (final SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

}
