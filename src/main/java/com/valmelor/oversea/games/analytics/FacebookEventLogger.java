/*
 * Reports events through a Facebook AppEventsLogger. It uses the same reopen check at construction
 * and the same one-time first-purchase flag as the other provider loggers, stored under
 * FB-prefixed keys so its milestones are tracked on their own. The constructor turns off SDK debug
 * logging, creates the logger from the context and then checks the reopen milestone. Each log
 * method maps its call onto one named Facebook event.
 */
package com.valmelor.oversea.games.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.valmelor.oversea.games.cache.PreferencesStore;

class FacebookEventLogger implements EventLogger {

    private static final String TAG = "FacebookEventLogger";

    private static final String FIRST_LAUNCH_KEY = "FB_FIRST_LAUNCH_TIME";
    private static final String SECOND_STAY_KEY = "FB_REPORTED_SECOND_STAY";
    private static final String FIRST_PURCHASE_KEY = "FB_REPORTED_FIRST_PURCHASE";
    private final AppEventsLogger facebookLogger;

    public FacebookEventLogger(Context context) {
        FacebookSdk.setIsDebugEnabled(false);
        // Created before the reopen check, because that check may log through it.
        facebookLogger = AppEventsLogger.newLogger(context);

        //统计第二次留存
        long firstLaunchTime = PreferencesStore.getLong(FIRST_LAUNCH_KEY);
        // The first construction records the current time and stops; a later construction on the
        // next calendar day, for example first launch on day 100 and now day 101, sends the event
        // and sets the flag.
        if (firstLaunchTime == 0) {
            PreferencesStore.putLong(FIRST_LAUNCH_KEY, System.currentTimeMillis());
        } else {
            if (PreferencesStore.getBooleanWithDefault(SECOND_STAY_KEY, false)) {
                //已上报过
                return;
            }
            int days = DateUtils.daysBetween(firstLaunchTime, System.currentTimeMillis());
            if (days == 1) {
                Log.d(TAG, " log `af_2ndayopen` event.");
                facebookLogger.logEvent("af_2ndayopen");
                PreferencesStore.putBoolean(SECOND_STAY_KEY, true);
            }
        }
    }

    @Override
    public void logLogin() {
        Log.d(TAG, "log `login` event.");
        facebookLogger.logEvent("logged_in");
    }

    @Override
    public void logRegister() {
        Log.d(TAG, "log `register` event.");
        facebookLogger.logEvent("fb_mobile_complete_registration");
    }

    @Override
    public void logPurchase(float amount, String currencyCode) {
        Log.d(TAG, "log `purchase` event, amount = " + amount + ", currencyCode = " + currencyCode);
        // Logs only on the first call with no stored flag. The amount and currency go only to the
        // debug log, and later purchases send no event from this logger.
        if (!PreferencesStore.getBoolean(FIRST_PURCHASE_KEY)) {
            facebookLogger.logEvent("first_purchase");
            PreferencesStore.putBoolean(FIRST_PURCHASE_KEY, true);
        }
    }

    @Override
    public void logLevelUp(int level) {
        Log.d(TAG, "log `Level Up` event, level = " + level);
        Bundle bundle = new Bundle();
        // Sends the level as an int parameter whose key matches the event name.
        bundle.putInt("fb_mobile_level_achieved",level);
        facebookLogger.logEvent("fb_mobile_level_achieved",bundle);
    }

    @Override
    public void logEvent(@NonNull String eventName, Bundle data) {
        // Passes the caller's bundle straight through, without copying it.
        facebookLogger.logEvent(eventName, data);
    }
}
