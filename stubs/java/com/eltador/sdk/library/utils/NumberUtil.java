/*
 * Stand-in for the maker's shared library, which can't be had: number parsing.
 */
package com.eltador.sdk.library.utils;

public class NumberUtil {

    /**
     * @throws NumberFormatException when value is no integer
     */
    public static int getInteger(String value) {
        return Integer.parseInt(value.trim());
    }

    /**
     * @throws NumberFormatException when value is no number
     */
    public static float getFloat(String value) {
        return Float.parseFloat(value.trim());
    }
}
