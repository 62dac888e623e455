/*
 * Runs as a startup task that gathers the Android ID, the WebView default user agent, the brand
 * and a model-with-release string into a new DeviceInfo. It then publishes that object to
 * ObjectCache, which also notifies the cache's listeners. The Android ID comes from
 * PreferencesStore first, and Settings.Secure is queried only when nothing is stored.
 */
package com.valmelor.oversea.games.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import com.valmelor.oversea.games.cache.ObjectCache;
import com.valmelor.oversea.games.cache.PreferencesStore;
import com.valmelor.oversea.games.log.Logger;
import com.valmelor.oversea.games.startup.StartupTask;
import com.valmelor.oversea.games.util.StringUtils;

public class DeviceInfoCollector implements StartupTask {

    private static final String ANDROID_ID_KEY = "_DEVICE_ANDROID_ID";

    @SuppressLint("HardwareIds")
    private String getAndroidId(@NonNull Context context) {
        // A non-null stored value from an earlier run is returned without asking the system again.
        String androidId = PreferencesStore.getStringOrNull(ANDROID_ID_KEY);
        if (androidId != null) {
            return androidId;
        }

        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Only a non-empty ID is saved; the fallback literal below is returned without being
        // stored, so the next run queries Settings.Secure again.
        if (StringUtils.isNotEmpty(androidId)) {
            PreferencesStore.putString(ANDROID_ID_KEY, androidId);
            return androidId;
        }
        return "0000000000";
    }

    private String getUserAgent(@NonNull Context context) {
        String res = null;
        try {
            // Any exception is printed and swallowed, which leaves the user agent null.
            res = WebSettings.getDefaultUserAgent(context);
        }catch (Exception e){
            e.printStackTrace();
        }

        return res;
    }


    @Override
    public void run(@NonNull Context context) {
        Logger.debug("fetching device info...");
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setAndroidId(getAndroidId(context));
        deviceInfo.setUserAgent(getUserAgent(context));
        deviceInfo.setBrand(Build.BRAND);
        // Appends the OS release in parentheses, so model X on release 14 gives X(14).
        deviceInfo.setModel(Build.MODEL+"("+Build.VERSION.RELEASE+")");
        ObjectCache.getInstance().put(DeviceInfo.DEVICE_INFO_KEY, deviceInfo);
    }

}
