/*
 * Reports app events to AppsFlyer and records two one-time milestones, a reopen on the next
 * calendar day and a first purchase, using flags kept in PreferencesStore. The constructor
 * configures and starts the shared AppsFlyerLib instance, then runs the reopen check once per
 * construction. Each log method builds an AppsFlyer parameter map and sends one or two named
 * events through that same instance. The stored keys carry an AF prefix, so this logger tracks its
 * milestones apart from the other loggers in the package.
 */
package com.valmelor.oversea.games.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.valmelor.oversea.games.SdkBuild;
import com.valmelor.oversea.games.cache.PreferencesStore;

import java.util.HashMap;
import java.util.Map;

class AppsFlyerEventLogger implements EventLogger {

    private static final String TAG = "AppsFlyerEventLogger";

    /**
     * Holds the epoch-millisecond time of the first construction; 0, the getLong default, means it
     * has not been recorded yet.
     */
    private static final String FIRST_LAUNCH_KEY = "AF_FIRST_LAUNCH_TIME";
    private static final String SECOND_STAY_KEY = "AF_REPORTED_SECOND_STAY";
    private static final String FIRST_PURCHASE_KEY = "AF_REPORTED_FIRST_PURCHASE";
    /**
     * Passed to every AppsFlyerLib.logEvent call below.
     */
    private final Context context;

    public AppsFlyerEventLogger(Context context, String devKey) {
        this.context = context;
        AppsFlyerLib instance = AppsFlyerLib.getInstance();
        instance.setDebugLog(SdkBuild.DEBUG);
        instance.setCollectAndroidID(true);
        // Registers the dev key with a conversion listener whose four callbacks do nothing with
        // the attribution data they receive; init runs before start.
        instance.init(devKey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
            }

            @Override
            public void onConversionDataFail(String s) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        }, context);
        // Starts the SDK for this context; every event below goes through this same started
        // instance.
        instance.start(context);

        long firstLaunchTime = PreferencesStore.getLong(FIRST_LAUNCH_KEY);
        // The first construction only stores the current time and skips the check; the reopen
        // check runs only on later constructions.
        if (firstLaunchTime == 0) {
            PreferencesStore.putLong(FIRST_LAUNCH_KEY, System.currentTimeMillis());
        } else {
            if (PreferencesStore.getBooleanWithDefault(SECOND_STAY_KEY, false)) {
                //已上报过
                return;
            }
            // Only a gap of exactly one calendar day fires the event: first launch on day 100 of a
            // year and now day 101 gives 1, while day 100 gives 0 and day 103 gives 3, so nothing
            // is sent and the flag stays false.
            int days = DateUtils.daysBetween(firstLaunchTime, System.currentTimeMillis());
            if (days == 1) {
                Log.d(TAG, " log `af_2ndayopen` event.");
                AppsFlyerLib.getInstance().logEvent(context, "af_2ndayopen", null);
                // Set only after the event is logged, so once the flag is stored the check above
                // returns early on every later construction.
                PreferencesStore.putBoolean(SECOND_STAY_KEY, true);
            }
        }
    }

    @Override
    public void logLogin() {
        Log.d(TAG, "log `login` event.");
        AppsFlyerLib.getInstance().logEvent(context, "af_login", null);
    }

    @Override
    public void logRegister() {
        Log.d(TAG, "log `register` event.");
        Map<String, Object> map = new HashMap<>();
        map.put("af_registration_method", "Default");
        AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", map);
    }

    @Override
    public void logPurchase(float amount, String currencyCode) {
        Log.d(TAG, "log `purchase` event, amount = " + amount + ", currencyCode = " + currencyCode);
        Map<String, Object> map = new HashMap<>();
        // The same map goes with both events, so a first purchase produces a first_purchase event
        // and an af_purchase event with the same price and currency.
        map.put("af_price", amount);
        map.put("af_currency", currencyCode);
        // getBoolean defaults to false, so the first call logs first_purchase and sets the flag;
        // putBoolean updates the in-memory preferences at once, so the next call already sees
        // true.
        if (!PreferencesStore.getBoolean(FIRST_PURCHASE_KEY)) {
            AppsFlyerLib.getInstance().logEvent(context, "first_purchase", map);
            PreferencesStore.putBoolean(FIRST_PURCHASE_KEY, true);
        }
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", map);
    }

    @Override
    public void logLevelUp(int level) {
        Log.d(TAG, "log `Level Up` event, level = " + level);
        Map<String, Object> map = new HashMap<>();
        map.put("af_level",level);
        AppsFlyerLib.getInstance().logEvent(context,"af_level_achieved",map);
    }

    @Override
    public void logEvent(@NonNull String eventName, Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle != null) {
            // Copies every bundle entry into the map unchanged; a null bundle sends the event with
            // an empty map instead.
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, map);
    }
}
