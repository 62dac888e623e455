/*
 * Each getter re-reads the manifest meta-data through PackageManager, with no caching. A missing
 * package or a manifest without meta-data both yield Bundle.EMPTY, so the getters never handle
 * null and just see the key as absent.
 */
package com.valmelor.oversea.games.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data.
 */
public final class AppInfo {

    private AppInfo() {
    }

    private static Bundle getMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData;
            return metaData != null ? metaData : Bundle.EMPTY;
        } catch (PackageManager.NameNotFoundException e) {
            return Bundle.EMPTY;
        }
    }

    /**
     * @return the value, or 0 when it is missing or not an int.
     */
    public static int getMetaDataInt(Context context, String key) {
        return getMetaData(context).getInt(key);
    }

    /**
     * A value the manifest gives as a number is returned in its text form.
     *
     * @return the value, or null when it is missing.
     */
    public static String getMetaDataString(Context context, String key) {
        // get accepts any type, so a number comes back as its text: an int 42 gives "42".
        Object value = getMetaData(context).get(key);
        return value != null ? String.valueOf(value) : null;
    }
}
