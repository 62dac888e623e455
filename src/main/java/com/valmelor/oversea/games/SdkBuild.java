/*
 * Exposes fixed SDK version values, plus a public static DEBUG flag that starts false and any code
 * can reassign.
 */
package com.valmelor.oversea.games;

public class SdkBuild {

    private static final int VERSION_CODE = 1;

    private static final String VERSION_NAME = "1.0.0";

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }

    /** Debug Switcher */
    public static boolean DEBUG = false;
}
