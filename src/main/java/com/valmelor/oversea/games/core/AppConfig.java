/*
 * Reads SDK settings from the application's manifest meta-data, caching the app id and app key
 * after the first good read. The id and key are required and throw IllegalStateException when
 * missing. The getAfDevKey() value and the Facebook settings are optional and are read again on
 * every call.
 */
package com.valmelor.oversea.games.core;

import android.content.Context;

import com.valmelor.oversea.games.util.AppInfo;
import com.valmelor.oversea.games.util.StringUtils;

public class AppConfig {

    private static final String APP_ID_META_KEY = "com.valmelor.oversea.games.APP_ID";
    private static final String APP_KEY_META_KEY = "com.valmelor.oversea.games.APP_KEY";
    private static final String AF_DEV_KEY_META_KEY = "com.valmelor.oversea.games.AF_DEV_KEY";

    private static int cachedAppId;
    private static String cachedAppKey;

    public static int getAppId(Context context) {
        // Only positive ids are cached. A zero read throws, and a negative value is returned but
        // read again next time.
        if (cachedAppId > 0) {
            return cachedAppId;
        }

        int appId = AppInfo.getMetaDataInt(context, APP_ID_META_KEY);
        if (appId == 0) {
            throw new IllegalStateException("SDK参数缺失：‘com.valmelor.oversea.games.APP_ID’未配置 ");
        }
        cachedAppId = appId;
        return appId;
    }

    public static String getAppKey(Context context) {
        // An empty cache means the key has not been read yet, so the manifest is read until a
        // non-empty key is found.
        if (StringUtils.isNotEmpty(cachedAppKey)) {
            return cachedAppKey;
        }

        String appKey = AppInfo.getMetaDataString(context, APP_KEY_META_KEY);
        if (StringUtils.isEmpty(appKey)) {
            throw new IllegalStateException("SDK参数缺失：‘com.valmelor.oversea.games.APP_KEY’未配置 ");
        }
        cachedAppKey = appKey;
        return appKey;
    }

    public static String getAfDevKey(Context context) {
        return AppInfo.getMetaDataString(context, AF_DEV_KEY_META_KEY);
    }

    /**
     * Both the Facebook app id and the client token must be non-empty; callers use this to skip
     * Facebook calls when either is missing.
     */
    public static boolean hasFacebookConfig(Context context) {
        String appId = AppInfo.getMetaDataString(context, "com.facebook.sdk.ApplicationId");
        String clientToken = AppInfo.getMetaDataString(context, "com.facebook.sdk.ClientToken");
        return StringUtils.isNotEmpty(appId) && StringUtils.isNotEmpty(clientToken);
    }
}
