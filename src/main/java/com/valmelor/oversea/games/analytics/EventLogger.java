/*
 * Declares the analytics calls that every provider logger and CompositeEventLogger implement:
 * login, registration, purchase, level-up and a free-form named event with an optional Bundle.
 */
package com.valmelor.oversea.games.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;

public interface EventLogger {

    void logLogin();

    void logRegister();

    void logPurchase(float paidMoney, String currencyCode);

    void logLevelUp(int level);

    void logEvent(@NonNull String eventName, Bundle data);
}
