/*
 * Stand-in for the host platform's string helpers (com.indigo.utils.StringUtils): the members this library calls.
 */
package com.indigo.utils;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrWhitespace(String value) {
        return value == null || value.trim().isEmpty();
    }
}
