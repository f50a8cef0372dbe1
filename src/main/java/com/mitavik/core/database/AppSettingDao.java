/*
 * Reads and creates AppSetting rows. getOrCreateSetting looks up the row with key 1 through a
 * one-row query. When none is found, it inserts that row with the value "0", so the caller gets
 * back a setting that is already stored.
 */
package com.mitavik.core.database;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class AppSettingDao extends BaseDaoImpl<AppSetting, Integer> {

	protected AppSettingDao(final ConnectionSource connectionSource) throws SQLException {

		super(connectionSource, AppSetting.class);
	}

	/**
	 * Locate the setting stored under the given key
	 * 
	 * @param key
	 *            Key to locate
	 * @return Setting, or null if there is none
	 * @throws SQLException
	 */
	private AppSetting findByKey(final int key) throws SQLException {

		QueryBuilder<AppSetting, Integer> queryBuilder = queryBuilder();
		Where<AppSetting, Integer> where = queryBuilder.where();
		where.eq("Key", key);

		// Key is the id column, so at most one row can match; the limit only keeps the result to
		// that single row.
		queryBuilder.limit(1);

		PreparedQuery<AppSetting> preparedQuery = queryBuilder.prepare();

		List<AppSetting> appSettings = query(preparedQuery);

		return appSettings != null && appSettings.size() > 0 ? appSettings.get(0) : null;
	}

	public AppSetting getOrCreateSetting() throws SQLException {

		AppSetting setting = findByKey(1);
		if (setting == null) {
			// Default value used the first time. The object is written before it is returned, so a
			// later update of this same object finds its row.
			setting = new AppSetting(1, "0");
			create(setting);
		}

		return setting;
	}
}
