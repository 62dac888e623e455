/*
 * Stand-in for Google Play Billing (com.android.billingclient), which is not served here: only the
 * members this project calls. See StandInStore for the store behind it.
 */
package com.android.billingclient.api;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String originalJson;
    private final JSONObject json;
    final String productId;
    final String productType;

    Purchase(String originalJson, String productType) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
        this.productId = json.getString("productId");
        this.productType = productType;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /** The store's signature of the purchase data: here a SHA-256 digest of it, Base64. */
    public String getSignature() {
        try {
            // The library returns Google Play's RSA signature, which verifies against the app's
            // licence key; this digest does not.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** In the purchase data, 4 marks a pending purchase. */
    public int getPurchaseState() {
        return json.optInt("purchaseState") == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }
}
