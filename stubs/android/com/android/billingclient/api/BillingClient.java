/*
 * Stand-in for Google Play Billing (com.android.billingclient), which is not served here: only the
 * members this project calls. See StandInStore for the store behind it.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Only returns the builder in this stub; the library's builder records that the app
         * supports pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }

    /** Play answers on the main thread. */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * This stub never calls onBillingServiceDisconnected; the library calls it when its connection
     * to the Play service is lost.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            connected = StandInStore.available;
            stateListener.onBillingSetupFinished(connected
                    ? new BillingResult(BillingResponseCode.OK, "")
                    : new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        });
    }

    public void endConnection() {
        connected = false;
    }

    private BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected to the billing service.");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            ProductDetails details = StandInStore.products.get(product.productType + ":" + product.productId);
            if (details != null) {
                found.add(details);
            }
        }
        BillingResult result = !connected ? disconnected()
                : found.size() < params.products.size()
                ? new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Product not found in this store.")
                : new BillingResult(BillingResponseCode.OK, "");
        mainHandler.post(() -> responseListener.onProductDetailsResponse(result, found));
    }

    /**
     * The user's answer comes through the listener: unpaid (USER_CANCELED) unless a test approved
     * this purchase with StandInStore.approveNextPurchase; ITEM_ALREADY_OWNED for a product already
     * bought.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return disconnected();
        }
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        boolean paid = StandInStore.approved;
        StandInStore.approved = false;
        mainHandler.post(() -> {
            if (StandInStore.findOwned(details.getProductId()) != null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null);
            } else if (!paid) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled."), null);
            } else {
                Purchase purchase = StandInStore.buy(context.getPackageName(), details, params);
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : StandInStore.owned) {
            if (purchase.productType.equals(params.productType)) {
                owned.add(purchase);
            }
        }
        BillingResult result = connected ? new BillingResult(BillingResponseCode.OK, "") : disconnected();
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(result, owned));
    }
}
