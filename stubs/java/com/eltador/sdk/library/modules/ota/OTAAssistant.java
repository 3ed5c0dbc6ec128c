/*
 * Stand-in for the maker's shared library, which can't be had: applies the configs of the OTA
 * record that the device's OTA service leaves, e.g.
 * {"ELTADOR_QULITY": {"version": "2", "configs": [
 *   {"id": "limits-2", "program": false, "values": {"QUALITY_LOWER_LIMIT": "40"}}]}}
 * A config with "program": true is a program upgrade, any other a version upgrade.
 */
package com.eltador.sdk.library.modules.ota;

import android.content.Context;
import android.content.SharedPreferences;

import com.eltador.sdk.library.config.IConfigsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

public abstract class OTAAssistant implements IConfigsManager {
    private static final String PREFS_NAME = "eltador_ota";
    private static final String KEY_RECORD = "record_"; // + OTA type: path of its record
    private static final String KEY_SYNCED = "synced_"; // + OTA type: version last synced
    private static final String KEY_EXAMPLE_SYNCED = "example_synced_";
    private static final String KEY_USER = "user_"; // + OTA key: the value the user set
    private static final String EXAMPLE_RECORD = "ota/ota_example.json";
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    /**
     * Sets a value that the user set before, after an OTA config overwrote it.
     */
    public abstract boolean recoverUserModifyConfig(int key, String value);

    public abstract String normalKey2otaKey(Integer normalKey);

    public abstract Integer otaKey2normalKey(String otaKey);

    /**
     * Records a value that the user set, so that it wins over later OTA configs.
     */
    protected void userModifyConfig(int key, String value) {
        String otaKey = normalKey2otaKey(key);
        if (otaKey != null) {
            prefs(mContext).edit().putString(KEY_USER + otaKey, value).commit();
        }
    }

    /**
     * Reads the record at <filesDir>/<relativePath> and remembers it as the source of otaType.
     *
     * @return whether its version for otaType differs from the version last synced
     */
    public boolean checkVersion(Context context, String relativePath, String otaType) {
        String path = context.getFilesDir().getAbsolutePath() + "/" + relativePath;
        String version = version(read(context, path, false), otaType);
        if (version == null) {
            return false;
        }
        SharedPreferences prefs = prefs(context);
        prefs.edit().putString(KEY_RECORD + otaType, path).commit();
        return !version.equals(prefs.getString(KEY_SYNCED + otaType, null));
    }

    public String getVersion(Context context, String relativePath, String otaType) {
        return version(read(context, context.getFilesDir().getAbsolutePath() + "/" + relativePath, false), otaType);
    }

    /**
     * Applies the config with id OTAUId of the record at path.
     */
    public boolean sync(String path, String OTAUId) {
        JSONObject record = read(mContext, path, false);
        if (record != null) {
            for (Iterator<String> types = record.keys(); types.hasNext(); ) {
                if (apply(configs(record, types.next()), true, OTAUId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies all configs but program upgrades of every remembered record.
     */
    public boolean syncAll() {
        boolean rst = false;
        for (String name : prefs(mContext).getAll().keySet()) {
            if (name.startsWith(KEY_RECORD)) {
                if (!forceSyncByConfig(name.substring(KEY_RECORD.length()))) {
                    return false;
                }
                rst = true;
            }
        }
        return rst;
    }

    /**
     * The first sync of otaType applies all configs of its record, later ones only version
     * upgrades, and only when the record's version is new.
     */
    public boolean softSyncByConfig(String otaType) {
        return softSync(rememberedRecord(otaType), otaType, KEY_SYNCED + otaType);
    }

    /**
     * The rules of softSyncByConfig on the example record in the assets.
     */
    public boolean softSyncByExampleConfig(String otaType) {
        return softSync(read(mContext, EXAMPLE_RECORD, true), otaType, KEY_EXAMPLE_SYNCED + otaType);
    }

    /**
     * Applies all configs but program upgrades, whatever the version.
     */
    public boolean forceSyncByConfig(String otaType) {
        return apply(configs(rememberedRecord(otaType), otaType), false, null);
    }

    private boolean softSync(JSONObject record, String otaType, String syncedKey) {
        String version = version(record, otaType);
        if (version == null) {
            return false;
        }
        String synced = prefs(mContext).getString(syncedKey, null);
        if (version.equals(synced)) {
            return true;
        }
        return apply(configs(record, otaType), synced == null, null)
                && prefs(mContext).edit().putString(syncedKey, version).commit();
    }

    /**
     * Applies the configs with the given id (any when null), then the user's own values again.
     */
    private boolean apply(JSONArray configs, boolean withProgram, String id) {
        if (configs == null) {
            return false;
        }
        boolean found = false;
        for (int i = 0; i < configs.length(); i++) {
            JSONObject config = configs.optJSONObject(i);
            if (config == null || (id != null && !id.equals(config.optString("id")))
                    || (!withProgram && config.optBoolean("program"))) {
                continue;
            }
            found = true;
            if (!applyValues(config.optJSONObject("values"))) {
                return false;
            }
        }
        return (found || id == null) && recoverUserValues();
    }

    private boolean applyValues(JSONObject values) {
        if (values == null) {
            return false;
        }
        try {
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String otaKey = keys.next();
                Integer key = otaKey2normalKey(otaKey);
                if (key != null && !(setConfig(key, values.getString(otaKey)) && commit())) {
                    drop();
                    return false;
                }
            }
            return true;
        } catch (IllegalArgumentException | JSONException e) {
            drop();
            return false;
        }
    }

    private boolean recoverUserValues() {
        boolean rst = true;
        for (Map.Entry<String, ?> entry : prefs(mContext).getAll().entrySet()) {
            if (entry.getKey().startsWith(KEY_USER)) {
                Integer key = otaKey2normalKey(entry.getKey().substring(KEY_USER.length()));
                rst &= key != null && recoverUserModifyConfig(key, String.valueOf(entry.getValue()));
            }
        }
        return rst;
    }

    private static JSONArray configs(JSONObject record, String otaType) {
        JSONObject entry = record == null ? null : record.optJSONObject(otaType);
        return entry == null ? null : entry.optJSONArray("configs");
    }

    private static String version(JSONObject record, String otaType) {
        JSONObject entry = record == null ? null : record.optJSONObject(otaType);
        return entry == null ? null : entry.optString("version", null);
    }

    /**
     * The record that checkVersion remembered for otaType, or null.
     */
    private JSONObject rememberedRecord(String otaType) {
        String path = prefs(mContext).getString(KEY_RECORD + otaType, null);
        return path == null ? null : read(mContext, path, false);
    }

    private static JSONObject read(Context context, String path, boolean asset) {
        try (InputStream in = asset ? context.getAssets().open(path) : new FileInputStream(path)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
