/*
 * Stand-in for the maker's shared library, which can't be had: one JSON config file, edited in
 * memory and written back on commit.
 */
package com.eltador.sdk.library.config;

public interface IJsonConfig {

    /**
     * Reads the JSON file at path; staged changes are lost.
     */
    boolean loadObject(String path);

    /**
     * Stages a change; false when nothing is loaded or the value is no JSON value.
     */
    boolean put(String key, Object value);

    /**
     * The value of key, inside the nested objects named by path2obj; defValue when missing, the
     * value's text when defValue is a String.
     */
    <T> T get(String key, T defValue, Object... path2obj);

    /**
     * Writes the staged object to its file.
     */
    boolean commit();

    /**
     * Throws the staged changes away.
     */
    boolean drop();
}
