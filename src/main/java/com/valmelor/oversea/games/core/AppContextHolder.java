/*
 * Static holder for the Context passed to SdkFacade.init(); it stays null until init runs.
 */
package com.valmelor.oversea.games.core;

import android.content.Context;

public class AppContextHolder {

    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
