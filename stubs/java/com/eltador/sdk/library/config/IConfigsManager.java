/*
 * Stand-in for the maker's shared library, which can't be had: a module's config, set by int keys.
 */
package com.eltador.sdk.library.config;

import android.content.Context;

public interface IConfigsManager {

    void init(Context context);

    /**
     * setConfig, then commit.
     */
    boolean saveConfig(int type, String param);

    /**
     * Stages a value; commit writes it.
     */
    boolean setConfig(int type, String param);

    String getConfig(int type);

    boolean commit();

    boolean drop();

    void syncPackageName(Context context);
}
