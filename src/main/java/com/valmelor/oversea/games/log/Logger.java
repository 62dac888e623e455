/*
 * Writes through android.util.Log under one fixed tag. isLoggable reads SdkBuild.DEBUG on every
 * call, so debug and info lines vanish while it is off. error skips that check, which is why crash
 * read and upload failures always appear.
 */
package com.valmelor.oversea.games.log;

import android.util.Log;

import com.valmelor.oversea.games.SdkBuild;

/**
 * SDK log. Debug and info lines are written only while {@link SdkBuild#DEBUG} is on; errors always.
 */
public final class Logger {

    private static final String TAG = "BumblebeeGames";

    private Logger() {
    }

    public static boolean isLoggable() {
        return SdkBuild.DEBUG;
    }

    public static void debug(String message) {
        if (isLoggable()) {
            Log.d(TAG, message);
        }
    }

    public static void info(String message) {
        if (isLoggable()) {
            Log.i(TAG, message);
        }
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
