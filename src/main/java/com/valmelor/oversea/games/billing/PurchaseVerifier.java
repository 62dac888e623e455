/*
 * Sends a purchase's store receipt to one of two backend endpoints, subscription or in-app, and
 * maps the body-less HTTP result onto a CompleteCallback. Both methods build the same request
 * fields and differ only in the endpoint they call.
 */
package com.valmelor.oversea.games.billing;

import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.valmelor.oversea.games.CompleteCallback;
import com.valmelor.oversea.games.api.ApiServiceFactory;
import com.valmelor.oversea.games.internal.http.NobodyCallback;

import java.util.HashMap;
import java.util.Map;

final class PurchaseVerifier {
    
    static void verifySubscription(Purchase purchase,
                                final CompleteCallback<Void> callback) {
        Map<String, String> params = buildRequestParams(purchase);

        // The failure code and message from the HTTP layer are passed through unchanged, and
        // success carries no value.
        ApiServiceFactory.getService().verifySubscription(params).enqueue(new NobodyCallback() {
            @Override
            protected void onFailed(int code, String message) {
                callback.onFailure(code, message);
            }

            @Override
            protected void onSuccess() {
                callback.onSuccess(null);
            }
        });
    }
    
    static void verifyPurchase(Purchase purchase, 
                               final CompleteCallback<Void> callback) {
        Map<String, String> params = buildRequestParams(purchase);

        ApiServiceFactory.getService().verifyPurchase(params).enqueue(new NobodyCallback() {
            @Override
            protected void onFailed(int code, String message) {
                callback.onFailure(code, message);
            }

            @Override
            protected void onSuccess() {
                callback.onSuccess(null);
            }
        });
    }

    /**
     * The purchase's original JSON is turned into bytes with the platform default charset,
     * Base64-encoded without padding characters and sent with the store signature, which is passed
     * unchanged.
     */
    private static Map<String, String> buildRequestParams(Purchase purchase) {
        String rawData = purchase.getOriginalJson();
        String encoded = Base64.encodeToString(rawData.getBytes(), Base64.NO_PADDING);

        Map<String, String> params = new HashMap<>();
        params.put("OriginalJson", encoded);
        params.put("Signature", purchase.getSignature());

        return params;
    }
}
