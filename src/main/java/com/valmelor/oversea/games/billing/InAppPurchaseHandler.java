/*
 * Handles one-time in-app products such as consumables by reusing the base purchase flow and
 * plugging in the in-app product type and the in-app verification endpoint. Instances are made
 * only through create.
 */
package com.valmelor.oversea.games.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.valmelor.oversea.games.CompleteCallback;
import com.valmelor.oversea.games.PurchaseParams;

/**
 * 消耗品：游戏币、道具等（可以被消耗，也可以重复购买）
 */
public class InAppPurchaseHandler extends BasePurchaseHandler {

    private InAppPurchaseHandler(Activity activity,
                                 PurchaseParams parameters,
                                 CompleteCallback<Void> callback) {
        super(activity, parameters, callback);
    }

    /**
     * Static factory; the private constructor leaves it the only way to build a handler.
     */
    public static InAppPurchaseHandler create(Activity activity,
                                              PurchaseParams parameters,
                                              CompleteCallback<Void> callback) {
        return new InAppPurchaseHandler(activity, parameters, callback);
    }

    /**
     * Sends the purchase to the backend's in-app verification and turns the answer into the base
     * class's success or failure report, either of which ends the billing connection.
     */
    private void verifyOnBackend(Purchase purchase) {
        Log.d(TAG, "verify purchase on backend...");
        PurchaseVerifier.verifyPurchase(purchase, new CompleteCallback<Void>() {

            @Override
            public void onSuccess(Void answer) {
                Log.d(TAG, "verify purchase success.");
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
        // Used for the product details query, so the backend's product id must name an in-app
        // product in the store.
        return BillingClient.ProductType.INAPP;
    }
}
