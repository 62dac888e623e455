/*
 * Runs one store purchase from start to finish. start() asks the backend to create an order, and
 * the returned order names the store product whose details are queried. The billing flow is then
 * launched with those details, and purchase results reach onPurchasesUpdated, where a subclass
 * verifies them on the backend and reports through notifySuccess or notifyFailure. Subclasses
 * supply only the product type and the verification step. The billing client, its connection flag
 * and the queried product details are state shared across these asynchronous steps, and each
 * reported outcome ends the billing connection and posts the caller's callback to the main thread.
 */
package com.valmelor.oversea.games.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.valmelor.oversea.games.AccessToken;
import com.valmelor.oversea.games.CompleteCallback;
import com.valmelor.oversea.games.PurchaseParams;
import com.valmelor.oversea.games.api.ApiServiceFactory;
import com.valmelor.oversea.games.cache.ObjectCache;
import com.valmelor.oversea.games.core.SdkFacade;
import com.valmelor.oversea.games.internal.http.BodyCallback;
import com.valmelor.oversea.games.model.TradeOrder;
import com.valmelor.oversea.games.util.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单处理
 * 请求后端提交订单 -> 查询Google Play商品详情 -> 拉起支付 -> 服务端验证 -> 完成
 */
public abstract class BasePurchaseHandler implements PurchasesUpdatedListener {

    /**
     * Shared log tag, reused by PurchaseRestorer and the subclasses, so the whole purchase path
     * can be filtered under one tag.
     */
    static final String TAG = "BumblebeeGames#Purchase";

    private final Activity activity;
    private final PurchaseParams params;
    private final CompleteCallback<Void> callback;
    /**
     * Bound to the main looper, so the caller's callback runs on the main thread whatever thread
     * the network or billing callback came in on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Filled in once product details are queried and read by notifySuccess to log revenue; it
     * stays null if the flow fails before that query.
     */
    private ProductDetails productDetails;
    private final BillingClient billingClient;
    /**
     * Set when a connection setup succeeds and cleared when the billing service disconnects;
     * ensureConnected reads it to decide whether a new connection must be started.
     */
    private boolean connected;

    public BasePurchaseHandler(Activity activity,
                               PurchaseParams params,
                               CompleteCallback<Void> callback) {
        this.activity = activity;
        this.params = params;
        this.callback = callback;
        // The handler registers itself as the purchase listener, so results of the billing flow it
        // launches come back to onPurchasesUpdated.
        this.billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }

    /**
     * First step of the flow: sends the caller's order data to the backend and, on success, hands
     * the returned order to queryProductDetails; a failed request ends the flow with
     * ERROR_ORDER_FAILED.
     */
    private void submitOrder() {
        // The local map shadows the params field, which is why the caller's values below are read
        // through this.params.
        Map<String, String> params = new HashMap<>();
        params.put("pay_id", "1");
        params.put("order_id", this.params.getOrderId());
        params.put("good_id", this.params.getProductId());
        params.put("goods_name", this.params.getProductName());
        params.put("role_id", this.params.getRoleId());
        params.put("server_id", this.params.getServerId());
        params.put("servername", this.params.getServerName());

        // The extra data key is added only when the caller's payload is non-empty, so the backend
        // never receives an empty value for it.
        if (StringUtils.isNotEmpty(this.params.getPayload())) {
            params.put("extradata", this.params.getPayload());
        }

        Log.d(TAG, "start ordering, productId: " + this.params.getProductId());

        ApiServiceFactory.getService().createOrder(params).enqueue(new BodyCallback<TradeOrder>() {

            @Override
            public void onSuccess(TradeOrder answer) {
                // The backend's answer, not the caller's params, supplies the store product id
                // queried next and the transaction id later attached to the billing flow.
                Log.d(TAG, "ordering success, google play productId: " + answer.getProductId());
                queryProductDetails(answer);
            }

            @Override
            public void onFailed(int code, String message) {
                Log.d(TAG, "ordering failed, message: " + message);
                notifyFailure(PurchaseErrorCodes.ERROR_ORDER_FAILED, message);
            }
        });
    }

    /**
     * Entry point for the whole chain; every later step is triggered from an asynchronous callback
     * of the step before it.
     */
    public void start() {
        submitOrder();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {
        // A successful code with a non-null list means the user completed the billing flow; any
        // other code, including the user cancelling, is reported as ERROR_PURCHASE_FAILED.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            Log.d(TAG, "billing purchase success.");

            // Each returned purchase goes separately to the subclass's backend verification, which
            // then reports success or failure.
            for (Purchase purchase : purchases) {
                verifyPurchase(purchase);
            }

        } else {
            int responseCode = billingResult.getResponseCode();
            String message = billingResult.getDebugMessage();
            Log.e(TAG, "billing purchase error" + ", responseCode: " + responseCode + ", message: " + message);
            notifyFailure(PurchaseErrorCodes.ERROR_PURCHASE_FAILED, message);

            // When the store says the item is already owned, the failure is still reported first,
            // then a separate restorer on the application context queries unconsumed in-app
            // purchases and sends each purchased one to the backend.
            if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                PurchaseRestorer.create(activity.getApplicationContext()).restore();
            }
        }
    }

    /**
     * Implementations here send the purchase to the backend endpoint for their product type and
     * call notifySuccess or notifyFailure when it answers.
     */
    public abstract void verifyPurchase(Purchase purchase);

    /**
     * Used as the product type of the details query, so it must match how the backend's product id
     * is set up in the store.
     */
    public abstract String getProductType();

    /**
     * Looks up the store product named by the backend order once the billing client is connected;
     * success stores the details and launches the billing flow, and failure ends with
     * ERROR_QUERY_FAILED.
     */
    private void queryProductDetails(TradeOrder answer) {
        Log.d(TAG, "start query product details" + ", productId: " + answer.getProductId());

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(answer.getProductId())
                                .setProductType(getProductType())
                                .build()))
                .build();

        ensureConnected(() -> billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Only one product id was requested, so the first entry is the product to buy.
                ProductDetails productDetails = productDetailsList.get(0);
                Log.d(TAG, "query product details success, productDetails: " + productDetails);

                // Kept on the instance so notifySuccess can later read its one-time offer price
                // for revenue logging.
                this.productDetails = productDetails;
                launchBillingFlow(answer.getTransactionId(), productDetails);

            } else {
                String message = billingResult.getDebugMessage();
                Log.e(TAG, "query product details error, responseCode: " + billingResult.getResponseCode()
                        + ", debugMessage: " + message);
                notifyFailure(PurchaseErrorCodes.ERROR_QUERY_FAILED, message);
            }
        }));
    }

    private void launchBillingFlow(String transactionId, ProductDetails productDetails) {
        Log.d(TAG, "launch billing flow ");

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build());

        // The access token cached under this key supplies the user id; without it the flow is
        // launched with no account id.
        final AccessToken accessToken = ObjectCache.getInstance().get("_access_token");

        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setProductDetailsParamsList(productDetailsParamsList);
        // The backend transaction id travels with the purchase as its profile identifier, so the
        // store's purchase record carries the order created by submitOrder.
        builder.setObfuscatedProfileId(transactionId);

        if (accessToken != null) {
            builder.setObfuscatedAccountId(accessToken.getUserId());
        }

        // Opens the store's purchase screen over the activity; the result arrives later in
        // onPurchasesUpdated, not as the return of this call.
        billingClient.launchBillingFlow(activity, builder.build());
    }

    /**
     * Runs the action at once if a connection is up, otherwise starts one and runs the action only
     * after a successful setup; a failed setup reports ERROR_CONNECT_FAILED and the action never
     * runs.
     */
    private void ensureConnected(Runnable action) {
        if (connected) {
            action.run();

        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        connected = true;
                        action.run();

                    } else {
                        String message = billingResult.getDebugMessage();
                        Log.e(TAG, "billing client connect error, responseCode: "
                                + billingResult.getResponseCode() + ", debugMessage: " + message);
                        notifyFailure(PurchaseErrorCodes.ERROR_CONNECT_FAILED, message);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d(TAG, "onBillingServiceDisconnected");
                    // Clearing the flag makes the next ensureConnected call start a fresh
                    // connection.
                    connected = false;
                }
            });
        }
    }

    // 发生错误,回调
    protected void notifyFailure(int code, String message) {
        // The callback is posted rather than called directly, so it runs on the main thread, and
        // the connection is ended because this handler's flow is over.
        mainHandler.post(() -> callback.onFailure(code, message));
        billingClient.endConnection();
    }

    // 发生成功,回调
    protected void notifySuccess() {
        mainHandler.post(() -> callback.onSuccess(null));
        billingClient.endConnection();

        // Revenue is logged only when product details were stored and carry a one-time offer;
        // subscription product details have no one-time offer, so subscriptions log no revenue
        // here.
        if (productDetails != null) {
            ProductDetails.OneTimePurchaseOfferDetails purchaseOfferDetails
                    = productDetails.getOneTimePurchaseOfferDetails();

            if (purchaseOfferDetails != null) {
                long priceAmount = purchaseOfferDetails.getPriceAmountMicros();
                String currencyCode = purchaseOfferDetails.getPriceCurrencyCode();

                // Prices come in micros: 4990000 micros divided by 1e6 logs 4.99 in the offer's
                // currency code; the division is done in float.
                SdkFacade.getInstance().logRevenue(priceAmount / 1e6f, currencyCode);
            }
        }
    }
}
