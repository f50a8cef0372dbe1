/*
 * Applies a JSON content update to the local database. parse reads a version string and an array
 * of records and turns each record into an UpdateRecord. It then writes each record as an insert
 * or an update of a localised value, and finally stores the version in the app setting. The
 * version is written only when every record saved without an SQLException, so after a partial
 * failure the stored version stays as it was. The records list lives on the instance and grows on
 * each parse call, so a second parse on the same object saves the earlier records again.
 */
package com.mitavik.core.service;

import android.util.Log;

import com.mitavik.core.MitavikApplication;
import com.mitavik.core.database.AppSetting;
import com.mitavik.core.database.AppSettingDao;
import com.mitavik.core.database.LocalisedValue;
import com.mitavik.core.database.LocalisedValueDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import peltalio.commoncode.support.json.JsonHolder;

public class AppUpdatesParser {


    private MitavikApplication app;
    /**
     * Filled by parse and never cleared.
     */
    private List<UpdateRecord> records;

    public AppUpdatesParser(MitavikApplication app) {
        this.app = app;
        this.records = new ArrayList<UpdateRecord>();
    }

    /**
     * One parsed entry. language and value are null when the JSON field is null or absent.
     */
    private class UpdateRecord {
        private String country;
        private String language;
        private String key;
        private String value;
    }

    private boolean saveRecord(UpdateRecord r) {
        try {
            LocalisedValueDao dao = app.getDatabaseHelper().getLocalisedValueDao();
            LocalisedValue v;
            // A null language means a country-wide value, matched on country and key only.
            if (r.language == null)
                v = dao.findByCountryAndKey(r.country, r.key);
            else
                v = dao.findByCountryKeyAndLanguage(r.country, r.language, r.key);

            // Creates a row when none matches, otherwise overwrites the existing row's value, so a
            // repeated record never adds a second row.
            if (v == null) {
                dao.create(new LocalisedValue(r.country, r.language, r.key, r.value));
            } else {
                v.setValue(r.value);
                dao.update(v);
            }

            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only after an SQLException; parse counts false as a failed record.
        return false;
    }

    private boolean updateContentVersion(String value) {
        try {
            AppSettingDao dao = app.getDatabaseHelper().getAppSettingDao();
            // Fetching or creating the row first guarantees the update has a row to write to.
            AppSetting setting = dao.getOrCreateSetting();
            setting.setValue(value);
            dao.update(setting);

            return true;
        } catch (SQLException e) {
            Log.d("AppUpdatesParser - updateContentVersion", e.toString());
            e.printStackTrace();
        }
        return false;
    }


    public boolean parse(String input) {
        try {
            JSONObject jsonObj = JsonHolder.parse(input).getObject();
            // getString throws JSONException when the field is missing, which makes parse return
            // false before any record is saved.
            String contentVersion = jsonObj.getString("ContentVersion");

            JSONArray recordsJSON = jsonObj.getJSONArray("Records");

            if (jsonObj == null || recordsJSON == null) {
                Log.d("checkVersion", input);
                return true;
            }

            for (int i = 0; i < recordsJSON.length(); ++i) {
                JSONObject item = recordsJSON.getJSONObject(i);

                UpdateRecord rec = new UpdateRecord();
                rec.country = item.getString("Country");
                // isNull is true both for an explicit JSON null and for a missing field, so either
                // case gives a null language.
                rec.language = item.isNull("Language") ? null : item.getString("Language");
                rec.key = item.getString("Key");
                rec.value = item.isNull("Value") ? null : item.getString("Value");
                this.records.add(rec);

                Log.d("Updating", String.format("%s-%s %s: %s", rec.country, rec.language, rec.key, rec.value));
            }

            boolean anyErrors = false;

            // Every record is tried even after one fails; anyErrors only remembers that one did.
            for (UpdateRecord r : this.records) {
                if (!saveRecord(r))
                    anyErrors = true;
            }

            if (!anyErrors && contentVersion != null)
                anyErrors = !updateContentVersion(contentVersion);

            // True only when all records and the version were stored.
            return !anyErrors;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }
}
