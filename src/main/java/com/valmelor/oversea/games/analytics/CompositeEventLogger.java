/*
 * Fans each EventLogger call out to every provider logger built at construction, in the order they
 * were added. The constructor adds AppsFlyer only when a dev key is configured and Facebook only
 * when AppConfig reports a Facebook setup, and it always adds Firebase, so the list holds one to
 * three loggers. Each provider constructor runs its own reopen check, so building a
 * CompositeEventLogger can itself send reopen events.
 */
package com.valmelor.oversea.games.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.valmelor.oversea.games.core.AppConfig;
import com.valmelor.oversea.games.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CompositeEventLogger implements EventLogger {

    /**
     * Filled only in the constructor. Calls reach the loggers in list order, and an exception
     * thrown by one ends the loop before the loggers after it.
     */
    private final List<EventLogger> loggers = new ArrayList<>();

    public CompositeEventLogger(@NonNull Context context) {
        String afKey = AppConfig.getAfDevKey(context);
        if (StringUtils.isNotEmpty(afKey)) {
            loggers.add(new AppsFlyerEventLogger(context, afKey));
        }
        if (AppConfig.hasFacebookConfig(context)) {
            loggers.add(new FacebookEventLogger(context));
        }
        loggers.add(new FirebaseEventLogger(context));
    }

    @Override
    public void logLogin() {
        for (EventLogger logger : loggers) {
            logger.logLogin();
        }
    }

    @Override
    public void logRegister() {
        for (EventLogger logger : loggers) {
            logger.logRegister();
        }
    }

    @Override
    public void logPurchase(float amount, String currencyCode) {
        for (EventLogger logger : loggers) {
            logger.logPurchase(amount, currencyCode);
        }
    }

    @Override
    public void logLevelUp(int level) {
        for (EventLogger logger : loggers) {
            logger.logLevelUp(level);
        }
    }

    @Override
    public void logEvent(@NonNull String eventName, Bundle data) {
        for (EventLogger logger : loggers) {
            logger.logEvent(eventName, data);
        }
    }
}
