/*
 * Sends events to Firebase Analytics. It repeats the reopen check at construction and the one-time
 * first-purchase flag of the other provider loggers, under FA-prefixed preference keys. The
 * constructor gets the FirebaseAnalytics instance before the check, because the check may log
 * through it. Login and registration map to Firebase's login and sign_up event names, and level-up
 * sends a level parameter.
 */
package com.valmelor.oversea.games.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valmelor.oversea.games.cache.PreferencesStore;

public class FirebaseEventLogger implements EventLogger {

    private static final String TAG = "FirebaseEventLogger";

    private static final String FIRST_LAUNCH_KEY = "FA_FIRST_LAUNCH_TIME";
    private static final String SECOND_STAY_KEY = "FA_REPORTED_SECOND_STAY";
    private static final String FIRST_PURCHASE_KEY = "FA_REPORTED_FIRST_PURCHASE";

    private final FirebaseAnalytics firebaseAnalytics;

    public FirebaseEventLogger(@NonNull Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // A stored 0, the getLong default, marks the first construction: the time is saved and no
        // event is considered until a later construction.
        long firstLaunchTime = PreferencesStore.getLong(FIRST_LAUNCH_KEY);
        if (firstLaunchTime == 0) {
            PreferencesStore.putLong(FIRST_LAUNCH_KEY, System.currentTimeMillis());
        } else {
            if (PreferencesStore.getBooleanWithDefault(SECOND_STAY_KEY, false)) {
                //已上报过
                return;
            }
            int days = DateUtils.daysBetween(firstLaunchTime, System.currentTimeMillis());
            // Fires only at exactly 1, the calendar day after the first launch; the flag is
            // written after the event, so the event is sent at most once.
            if (days == 1) {
                Log.d(TAG, " log `af_2ndayopen` event.");
                firebaseAnalytics.logEvent("af_2ndayopen", null);
                PreferencesStore.putBoolean(SECOND_STAY_KEY, true);
            }
        }
    }

    @Override
    public void logLogin() {
        Log.d(TAG, "log `login` event.");
        firebaseAnalytics.logEvent("login", null);
    }

    @Override
    public void logRegister() {
        Log.d(TAG, "log `register` event.");
        firebaseAnalytics.logEvent("sign_up", null);
    }

    @Override
    public void logPurchase(float amount, String currencyCode) {
        Log.d(TAG, "log `purchase` event, amount = " + amount + ", currencyCode = " + currencyCode);
        // Logs first_purchase with no parameters only while the flag is unset, then sets it; the
        // amount and currency reach only the debug log.
        if (!PreferencesStore.getBoolean(FIRST_PURCHASE_KEY)) {
            firebaseAnalytics.logEvent("first_purchase", null);
            PreferencesStore.putBoolean(FIRST_PURCHASE_KEY, true);
        }
    }

    @Override
    public void logLevelUp(int level) {
        Log.d(TAG, "log `Level Up` event, level = " + level);
        Bundle bundle = new Bundle();
        bundle.putInt("level",level);
        firebaseAnalytics.logEvent("level_up",bundle);
    }

    @Override
    public void logEvent(@NonNull String eventName, Bundle data) {
        // Forwards the event name and bundle as given.
        firebaseAnalytics.logEvent(eventName, data);
    }

}
