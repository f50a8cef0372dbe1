/*
 * Application object shared by all screens. On start it sets up crash reporting, the key-override
 * table, the ORMLite database helper and the language list. It copies the bundled database from
 * assets when none exists or when the stored app version differs from the installed one. Screens
 * fetch localised strings through getText and getFormattedText, which apply roaming overrides,
 * look the key up by country and current language, and add trademark and line-break markup. It
 * also lazily creates the analytics tracker and RPC client, and keeps counters, install data and
 * the chosen language in the "mitavik" shared preferences.
 */
package com.mitavik.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.mitavik.core.completion.ConfirmDetails;
import com.mitavik.core.completion.YourDetails;
import com.mitavik.core.database.DatabaseHelper;
import com.mitavik.core.database.LocalisedValue;
import com.mitavik.core.service.RpcClient;
import com.mitavik.es.R;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public abstract class MitavikApplication extends Application {
	/**
	 * Replacement keys that resolveKey substitutes while roaming.
	 */
	private static String ROAMING_NUMBER_KEY = "kCONTACT_ROAMING_NUMBER";
	private static String INTERNATIONAL_CHARGES_KEY = "kCONTACT_International_Charges";
	private Language currentLanguage;
	private List<Language> languages;
	private RpcClient service;
	private AppSection listener;

	private DatabaseHelper databaseHelper;

	/**
	 * Built by loadKeyOverrides in onCreate; resolveKey reads it directly, so text lookups only
	 * work after onCreate has run.
	 */
	private HashMap<String, String> keyOverrides;

	/**
	 * Gives null when the resource code matches no language in the list.
	 */
	private Language getDefaultLanguage() {
		return findLanguage(getString(R.string.app_default_language));
	}

	private String getStoredAppVersion() {
		return getPrefs().getString("AppVersion", null);
	}

	/**
	 * Release builds read the id from the localised text table through getText, so the database
	 * must already be set up. Debug builds use the fixed literal instead.
	 */
	private String getGaTrackingId() {
		String gaTrackingId;
		if (isDebugBuild()) {
			gaTrackingId = "UA-XXXXXXXX-X";
		} else {
			gaTrackingId = getText("GA_KEY");
		}
		Log.d(MitavikApplication.class.getName(), "Returning gaTrackingId="
				+ gaTrackingId);
		return gaTrackingId;
	}

	public static MitavikApplication from(Context ctx) {
		return (MitavikApplication) ctx.getApplicationContext();
	}

	/**
	 * A key is swapped only if it is in the override table and the device is roaming. For example,
	 * "P19L10" becomes the roaming number key while roaming and stays unchanged otherwise.
	 */
	private String resolveKey(String key) {
		if (keyOverrides.containsKey(key) && RoamingUtils.isRoaming(this)) {
			key = keyOverrides.get(key);
		}

		return key;
	}

	/**
	 * Looks up by the resource country code and the current language code. A SQL error or a
	 * missing row yields "", so callers never receive null from here.
	 */
	private String lookupText(String key) {
		String countryCode = getCountryCode();
		String languageCode = getLanguageCode();

		LocalisedValue value = null;
		try {
			value = databaseHelper.getLocalisedValueDao().findByCountryKeyAndLanguage(countryCode,
					languageCode, key);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return value == null ? "" : value.getValue();
	}

	/**
	 * Matches case-insensitively against the list loaded in onCreate. A null code or no match
	 * returns null.
	 */
	private Language findLanguage(String languageCode) {
		if (languageCode != null) {
			for (Language language : getLanguages()) {
				if (language.getCode().equalsIgnoreCase(languageCode)) {
					return language;
				}
			}
		}

		return null;
	}

	private void storeAppVersion(String version) {
		SharedPreferences.Editor edit = getPrefs().edit();

		edit.putString("AppVersion", version);

		edit.commit();
	}

	/**
	 * A missing counter starts at -1, so the first call stores and returns 0, the next 1, and so
	 * on.
	 */
	private int incrementCounter(String counterName) {
		int counter = getPrefs().getInt(counterName, -1);
		counter++;

		getPrefs().edit().putInt(counterName, counter).commit();

		return counter;
	}

	private void loadKeyOverrides() {
		keyOverrides = new HashMap<String, String>();

		keyOverrides.put("P11L05", INTERNATIONAL_CHARGES_KEY);
		keyOverrides.put("P12L04", INTERNATIONAL_CHARGES_KEY);
		keyOverrides.put("P19L08", INTERNATIONAL_CHARGES_KEY);
		keyOverrides.put("P09L12", INTERNATIONAL_CHARGES_KEY);
		keyOverrides.put("P08L05", INTERNATIONAL_CHARGES_KEY);
		keyOverrides.put("P17L06", INTERNATIONAL_CHARGES_KEY);
		keyOverrides.put("P25L05", INTERNATIONAL_CHARGES_KEY);

		keyOverrides.put("KTEXT_call_us_number_Android", ROAMING_NUMBER_KEY);
		keyOverrides.put("P19L10", ROAMING_NUMBER_KEY);
	}

	/**
	 * currentLanguage must be non-null here, because its code is dereferenced.
	 */
	private void storeLanguage() {
		SharedPreferences.Editor edit = getPrefs().edit();

		edit.putString("language", currentLanguage.getCode());

		edit.commit();
	}

	private Language loadStoredLanguage() {
		String languageCode = getPrefs().getString("language", null);
		return findLanguage(languageCode);
	}

	/**
	 * Also true on first run, because nothing is stored yet and comparing with null gives false.
	 */
	private boolean isAppUpgraded() {
		return !getAppVersion().equals(getStoredAppVersion());
	}

	public Intent createYourDetailsIntent(Context context,
			DamageQuestionnaire questionnaire) {
		Intent intent = new Intent(context, YourDetails.class);
		intent.putExtra("questionnaire", questionnaire);
		return intent;
	}

	public DatabaseHelper getDatabaseHelper() {
		return databaseHelper;
	}

	public enum TrackerId {
		APP_TRACKER
	}

	private HashMap<TrackerId, Tracker> trackers = new HashMap<TrackerId, Tracker>();

	/**
	 * Creates at most one tracker per id and caches it; synchronized so concurrent callers share
	 * it. If the tracking id is empty, nothing is cached, null is returned, and the next call
	 * tries again.
	 */
	synchronized public Tracker getTracker(TrackerId trackerId) {
		if (!trackers.containsKey(trackerId)) {
			String gaTrackingId = getGaTrackingId();
			if (!TextUtils.isEmpty(gaTrackingId)) {
				GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
				Tracker t = analytics.newTracker(gaTrackingId);
				trackers.put(trackerId, t);
			}
		}
		return trackers.get(trackerId);
	}

	public String getText(String key) {
		return getFormattedText(key, true, true);
	}

	/**
	 * Resolves any override key, looks it up, then optionally wraps "®", "(R)" and "(MD)" in
	 * superscript HTML. It also optionally turns the two characters backslash and n into "<br />".
	 * For example, "Brand(R)\n" becomes "Brand<sup><small>®</small></sup><br />".
	 */
	public String getFormattedText(String key, boolean showTrademarks,
			boolean showNewlines) {
		key = resolveKey(key);

		String text = lookupText(key);

		if (showTrademarks) {
			text = text
					.replace("®", "<sup><small>®</small></sup>")
					.replace("(R)", "<sup><small>®</small></sup>")
					.replace("(MD)", "<sup><small>MD</small></sup>");
		}

		if (showNewlines) {
			text = text.replace("\\n", "<br />");
		}

		return text;
	}

	/**
	 * Persists the choice right away so loadStoredLanguage finds it after a restart.
	 */
	public void setLanguage(Language language) {
		currentLanguage = language;
		storeLanguage();
	}

	public void setListener(AppSection listener) {
		this.listener = listener;
	}

	public Intent createConfirmDetailsIntent(Context context,
			DamageQuestionnaire questionnaire) {
		Intent intent = new Intent(context, ConfirmDetails.class);
		intent.putExtra("questionnaire", questionnaire);
		return intent;
	}

	/**
	 * Created on first use and then reused; synchronized so only one instance is made.
	 */
	synchronized public RpcClient getService() {
		if (service == null) {
			service = new RpcClient(this);
		}

		return service;
	}

	public AppSection getListener() {
		return listener;
	}

	abstract public List<Language> getLanguageList();

	public String getCountryCode() {
		return getString(R.string.app_country);
	}

	public String getLanguageCode() {
		return getCurrentLanguage() != null ? getCurrentLanguage().getCode() : "";
	}

	public List<Language> getLanguages() {
		return languages;
	}

	public LocalisedSettings getLocalisedSettings() {
		return new LocalisedSettings(this);
	}

	public boolean hasSingleLanguage() {
		return getLanguages().size() == 1;
	}

	/**
	 * Resolution order is the cached value, then the code saved in preferences, then the resource
	 * default. The result is cached but can still be null if none of them match.
	 */
	public Language getCurrentLanguage() {
		if (currentLanguage == null) {
			currentLanguage = loadStoredLanguage();
			if (currentLanguage == null) {
				currentLanguage = getDefaultLanguage();
			}
		}
		return currentLanguage;
	}

	/**
	 * Falls back to the literal package name if the package lookup fails.
	 */
	public final String getApplicationPackage() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			return info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("MitavikApplication", "getApplicationPackage", e);
		}

		return "com.mitavik.core";
	}

	/**
	 * Returns "0" if the package info cannot be read.
	 */
	public final String getAppVersion() {
		String versionName = "0";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getApplicationPackage(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("MitavikApplication", "getApplicationVersion", e);
		}

		return versionName;
	}

	public Boolean isTrackingEnabled() {
		return true;
	}

	public Boolean hasMultipleLanguages() {
		return !hasSingleLanguage();
	}

	public SharedPreferences getPrefs() {
		return getSharedPreferences("mitavik", MODE_PRIVATE);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Fabric.with(this, new Crashlytics());

		// The overrides and helper must exist before any getText call, and getLanguageList, the
		// subclass hook, is called once and cached.
		loadKeyOverrides();
		databaseHelper = OpenHelperManager.getHelper(this,
				DatabaseHelper.class);
		languages = getLanguageList();

		InputStream dbIn = null;

		// If the asset is missing, the FileNotFoundException is rethrown and caught by the outer
		// IOException handler, leaving any existing database untouched.
		if (!databaseHelper.databaseExists() || isAppUpgraded()) {
			try {
				try {
					dbIn = getAssets().open("mitavik.db");
				} catch (FileNotFoundException e) {
					Log.d("MitavikApplication", "No DB found in assets");

					throw e;
				}

				// The new version is stored only when the delete succeeds, so after a failed
				// delete isAppUpgraded stays true and the copy is attempted again on the next
				// start.
				if (isAppUpgraded()) {
					Log.d("MitavikApplication", "Upgrade detected...");

					if (databaseHelper.deleteDatabase(getApplicationContext())) {
						Log.d("MitavikApplication", "DB deleted...");

						storeAppVersion(getAppVersion());
					}
				}

				Log.d("MitavikApplication", "Creating DB from assets...");

				databaseHelper.replaceDatabase(dbIn);

				Log.d("MitavikApplication", "DB created from assets.");
			} catch (IOException e) {
				Log.d("MitavikApplication",
						"Error in upgrade check process: " + e.getMessage());

				e.printStackTrace();
			} finally {
				// Closes the asset stream on every path and ignores errors from the close itself.
				if (dbIn != null) {
					try {
						dbIn.close();
					} catch (IOException e) {
					}
				}
			}
		}

		// Records the time of every application start, which getLastUsageDate returns.
		getPrefs().edit().putLong("lastUsageDate", System.currentTimeMillis())
				.commit();
	}

	/**
	 * Uses the package file's modification time, cached in preferences after the first successful
	 * read. 0 means unknown, and a failure leaves it 0, so the next call tries again.
	 */
	public long getInstallDate() {
		long lastModified = getPrefs().getLong("installDate", 0);

		if (lastModified == 0) {

			try {
				ApplicationInfo app = getPackageManager().getApplicationInfo(
						getPackageName(), 0);
				String filePath = app.sourceDir;
				lastModified = new File(filePath).lastModified();

				getPrefs().edit().putLong("installDate", lastModified).commit();
			} catch (Exception e) {
				Log.e("MitavikApplication", "getInstallDate() : " + e.getMessage());
			}
		}

		return lastModified;
	}

	/**
	 * Formats as four-digit year followed by two-digit month, or returns null when the install
	 * date is unknown.
	 */
	public String getInstallMonth() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");

		long installDate = getInstallDate();

		return installDate > 0 ? sdf.format(new Date(installDate)) : null;
	}

	/**
	 * A random UUID is generated once and persisted, so later calls return the same value until
	 * the preferences are cleared.
	 */
	public String getInstallId() {
		String installId = getPrefs().getString("installId", null);

		if (installId == null) {

			try {
				installId = UUID.randomUUID().toString();

				getPrefs().edit().putString("installId", installId).commit();
			} catch (Exception e) {
				Log.e("MitavikApplication", "getInstallId() : " + e.getMessage());
			}
		}
		Log.d(MitavikApplication.class.getName(), "Returning installId="
				+ installId);
		return installId;
	}

	public int incrementUsageCount() {
		return incrementCounter("usageCount");
	}

	public int incrementAliveCount() {
		return incrementCounter("aliveCount");
	}

	// a build counts as debug when its version name contains "debug"
	public boolean isDebugBuild() {
		boolean isDebugBuild = false;
		PackageInfo pInfo;

		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			isDebugBuild = pInfo.versionName.contains("debug");
		} catch (PackageManager.NameNotFoundException e) {
		}

		return isDebugBuild;
	}

	public long getLastUsageDate() {
		return getPrefs().getLong("lastUsageDate", 0);
	}
}
