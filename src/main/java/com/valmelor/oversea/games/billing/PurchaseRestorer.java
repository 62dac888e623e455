/*
 * Re-sends purchased but unconsumed in-app purchases to the backend for verification. restore()
 * builds its own billing client, connects, queries in-app purchases, and passes each one in the
 * PURCHASED state to the in-app verification endpoint. Results are only logged and nothing is
 * reported to a caller. It is started both from the purchase facade and from a purchase flow that
 * finds the item already owned.
 */
package com.valmelor.oversea.games.billing;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.valmelor.oversea.games.CompleteCallback;

import java.util.List;

/**
 * 恢复购买
 * 查询所有未consume状态的消耗品购买数据, 然后请求后端验证
 */
public class PurchaseRestorer implements PurchasesUpdatedListener {

    private static final String TAG = BasePurchaseHandler.TAG;

    private final Context context;
    /**
     * Built in restore rather than the constructor, so it stays null until restore runs; the
     * verification failure path relies on it being set by then.
     */
    private BillingClient billingClient;

    private PurchaseRestorer(Context context) {
        this.context = context;
    }

    public static PurchaseRestorer create(Context context) {
        return new PurchaseRestorer(context);
    }

    public void restore() {
        // This object is registered as the listener but ignores updates, since restoring only
        // queries purchases that already exist.
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // Only in-app products are queried; subscriptions are not restored here.
                    QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();

                    billingClient.queryPurchasesAsync(params, (query, purchases) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            int size = purchases.size();
                            Log.d(TAG, "query not consumed purchases size: " + size);

                            // With nothing to verify, the connection is ended at once; otherwise
                            // it stays open while the verification requests run.
                            if (size > 0) {
                                // restart verify purchase with backend.
                                for (Purchase purchase : purchases) {
                                    // Pending purchases are skipped, so only completed payments
                                    // are sent to the backend.
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        verifyPurchase(purchase);
                                    }
                                }

                            } else {
                                billingClient.endConnection();
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void verifyPurchase(Purchase purchase) {
        Log.d(TAG, "verify purchase on backend...");
        PurchaseVerifier.verifyPurchase(purchase, new CompleteCallback<Void>() {

            @Override
            public void onSuccess(Void answer) {
                Log.d(TAG, "服务端验证内购成功");
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e(TAG, "服务端验证内购失败，code: " + code + ", message: " + message);
                // A failed verification ends the restorer's billing connection.
                billingClient.endConnection();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
    }
}
