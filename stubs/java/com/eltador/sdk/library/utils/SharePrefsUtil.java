/*
 * Stand-in for the maker's shared library, which can't be had: the preferences of the given context.
 */
package com.eltador.sdk.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefsUtil {
    private static final String PREFS_NAME = "eltador_sdk";
    private final SharedPreferences mPrefs;

    private SharePrefsUtil(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A new wrapper each call, so it always works on the preferences of the context given.
     */
    public static SharePrefsUtil getInstance(Context context) {
        return new SharePrefsUtil(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public boolean putCommit(String key, boolean value) {
        return mPrefs.edit().putBoolean(key, value).commit();
    }
}
