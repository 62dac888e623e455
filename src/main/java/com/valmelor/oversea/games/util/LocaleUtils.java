/*
 * Reads the language from the app resources' current configuration; its single locale field holds
 * the first locale when several are set.
 */
package com.valmelor.oversea.games.util;

import android.content.Context;

public final class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * @return the language of the app's current locale, such as "en".
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
