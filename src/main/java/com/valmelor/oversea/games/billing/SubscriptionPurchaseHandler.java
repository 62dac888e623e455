/*
 * Handles auto-renewing subscription products by plugging the subscription product type and the
 * subscription verification endpoint into the base purchase flow; otherwise it behaves like the
 * in-app handler. Instances are made only through create, since the constructor is private.
 */
package com.valmelor.oversea.games.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.valmelor.oversea.games.CompleteCallback;
import com.valmelor.oversea.games.PurchaseParams;

/**
 * 订阅：自动续订、每月、定期
 */
public class SubscriptionPurchaseHandler extends BasePurchaseHandler {

    private SubscriptionPurchaseHandler(Activity activity,
                                        PurchaseParams parameters,
                                        CompleteCallback<Void> callback) {
        super(activity, parameters, callback);
    }

    public static SubscriptionPurchaseHandler create(Activity activity,
                                                     PurchaseParams parameters,
                                                     CompleteCallback<Void> callback) {
        return new SubscriptionPurchaseHandler(activity, parameters, callback);
    }

    /**
     * Subscriptions are verified at the subscription endpoint rather than the one that in-app
     * purchases use. Both send the same purchase data.
     */
    private void verifyOnBackend(Purchase purchase) {
        Log.d(TAG, "verify purchase on backend...");
        PurchaseVerifier.verifySubscription(purchase, new CompleteCallback<Void>() {

            @Override
            public void onSuccess(Void answer) {
                Log.d(TAG, "verify purchase success.");
                // A verified subscription ends the flow through notifySuccess, which posts the
                // caller's success and closes the billing connection.
                notifySuccess();
            }

            @Override
            public void onFailure(int code, String message) {
                Log.d(TAG, "verify purchase failed, message: " + message);
                // The backend's own error code is replaced by ERROR_VERIFY_FAILED; only its
                // message reaches the caller.
                notifyFailure(PurchaseErrorCodes.ERROR_VERIFY_FAILED, message);
            }
        });
    }

    @Override
    public void verifyPurchase(Purchase purchase) {
        verifyOnBackend(purchase);
    }

    @Override
    public String getProductType() {
        // Used for the product details query, so the backend's product id must name a subscription
        // product in the store.
        return BillingClient.ProductType.SUBS;
    }
}
