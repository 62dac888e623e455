/*
 * Stand-in for Google Play Billing (com.android.billingclient), which is not served here: only the
 * members this project calls. See StandInStore for the store behind it.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
