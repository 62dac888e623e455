/*
 * Stand-in for Google Play Billing (com.android.billingclient), which is not served here: only the
 * members this project calls. See StandInStore for the store behind it.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Play Store behind the stand-in BillingClient, in memory for the process: it knows only the
 * products that a test or the example lists, answers every billing flow unpaid unless a test's
 * own call approves it, and keeps what it sold owned (nothing consumes it here).
 */
public final class StandInStore {

    static final Map<String, ProductDetails> products = new ConcurrentHashMap<>();
    static final List<Purchase> owned = new CopyOnWriteArrayList<>();
    static volatile boolean available = true;
    static volatile boolean approved;

    private StandInStore() {
    }

    /** Lists a product; a one-time product has a price, a subscription none here. */
    public static void addProduct(String productId, String productType, long priceAmountMicros, String currencyCode) {
        products.put(productType + ":" + productId, new ProductDetails(productId, productType,
                BillingClient.ProductType.INAPP.equals(productType)
                        ? new ProductDetails.OneTimePurchaseOfferDetails(priceAmountMicros, currencyCode) : null));
    }

    /** The user pays in the next billing flow. */
    public static void approveNextPurchase() {
        approved = true;
    }

    /** Whether the billing service can be reached. */
    public static void setAvailable(boolean isAvailable) {
        available = isAvailable;
    }

    static Purchase findOwned(String productId) {
        for (Purchase purchase : owned) {
            if (purchase.productId.equals(productId)) {
                return purchase;
            }
        }
        return null;
    }

    static Purchase buy(String packageName, ProductDetails details, BillingFlowParams params) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", packageName)
                    .put("productId", details.getProductId())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("obfuscatedAccountId", params.obfuscatedAccountId)
                    .put("obfuscatedProfileId", params.obfuscatedProfileId);
            Purchase purchase = new Purchase(json.toString(), details.productType);
            owned.add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
