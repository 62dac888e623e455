/*
 * Public entry for purchases: it picks a handler by the parameters' SKU type and starts it, or
 * starts a restore of unconsumed in-app purchases.
 */
package com.valmelor.oversea.games.purchase;

import android.app.Activity;
import android.content.Context;

import com.valmelor.oversea.games.CompleteCallback;
import com.valmelor.oversea.games.PurchaseParams;
import com.valmelor.oversea.games.billing.InAppPurchaseHandler;
import com.valmelor.oversea.games.billing.PurchaseRestorer;
import com.valmelor.oversea.games.billing.SubscriptionPurchaseHandler;

public class PurchaseFacade {

    public static void restorePurchases(Context context) {
        PurchaseRestorer.create(context).restore();
    }

    public static void purchase(Activity activity,
                                PurchaseParams parameters,
                                CompleteCallback<Void> callback) {
        // Any SKU type other than INAPP is handled as a subscription.
        if (parameters.getSkuType() == PurchaseParams.SkuType.INAPP) {
            InAppPurchaseHandler.create(activity, parameters, callback).start();
        } else {
            SubscriptionPurchaseHandler.create(activity, parameters, callback).start();
        }
    }
}
