/*
 * isEmpty treats null and zero length alike, and isNotEmpty is its negation. isBlank also trims,
 * so "  " is blank but not empty.
 */
package com.valmelor.oversea.games.util;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * @return TRUE for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence text) {
        return isEmpty(text) || text.toString().trim().isEmpty();
    }
}
