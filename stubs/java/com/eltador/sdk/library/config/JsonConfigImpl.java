/*
 * Stand-in for the maker's shared library, which can't be had: IJsonConfig on org.json.
 */
package com.eltador.sdk.library.config;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class JsonConfigImpl implements IJsonConfig {
    private String mPath;
    private JSONObject mObject;

    @Override
    public boolean loadObject(String path) {
        mPath = path;
        try {
            mObject = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            return true;
        } catch (IOException | JSONException e) {
            mObject = null;
            return false;
        }
    }

    @Override
    public boolean put(String key, Object value) {
        if (mObject == null) {
            return false;
        }
        try {
            mObject.put(key, value);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue, Object... path2obj) {
        JSONObject object = mObject;
        for (Object name : path2obj) {
            object = object == null ? null : object.optJSONObject(String.valueOf(name));
        }
        Object value = object == null ? null : object.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return defValue;
        }
        return defValue instanceof String ? (T) String.valueOf(value) : (T) value;
    }

    @Override
    public boolean commit() {
        if (mObject == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(mPath)) {
            out.write(mObject.toString(2).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    @Override
    public boolean drop() {
        return mPath != null && loadObject(mPath);
    }
}
