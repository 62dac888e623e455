package com.valmelor.oversea.games;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valmelor.oversea.games.core.SdkApi;
import com.valmelor.oversea.games.core.SdkFacade;

public class BumblebeeGames {
    private static final String TAG = "BumblebeeGames";

    private BumblebeeGames() {
        // no-op
    }

    /**
     * Throws IllegalStateException unless called on the main looper's thread. logEvent and signOut
     * skip this check and may be called from any thread.
     */
    private static void assertMainThread(String methodName) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException(
                    "Cannot invoke " + methodName + " on a background thread");
        }
    }

    private static SdkApi getSdkApi() {
        return SdkFacade.getInstance();
    }

    /**
     * Launch activity to bind a third-party account.
     *
     * @param activity activity.
     * @param callback callback.
     */
    public static void launchThirdpartyAccountBinding(Activity activity,
                                                      CompleteCallback<Void> callback) {
        // The error message names "bindThirdpartyAccount" rather than this method's own name.
        assertMainThread("bindThirdpartyAccount");
        getSdkApi().bind(activity, callback);
    }

    /***
     * log event
     * @param name the name of the events you wish to track.
     */
    public static void logEvent(String name) {
        // Null or empty names are logged as a warning and dropped, so nothing reaches the SDK.
        if (TextUtils.isEmpty(name)) {
            Log.w(TAG, "logEvent: event name muse not be null.");
            return;
        }
        logEvent(name, null);
    }

    /**
     * log event
     * @param name the name of the events you wish to track.
     * @param params a Bundle of parameters.
     */
    public static void logEvent(String name, Bundle params) {
        if (TextUtils.isEmpty(name)) {
            Log.w(TAG, "logEvent: event name muse not be null.");
            return;
        }
        // A null params Bundle is passed on as-is.
        getSdkApi().logEvent(name, params);
    }

    /**
     * log role information
     * @param roleInfo role information
     */
    public static void logRoleInfo(RoleInfo roleInfo) {
        assertMainThread("logRoleInfo");
        getSdkApi().submitRoleInfo(roleInfo);
    }

    /**
     * purchase
     *
     * @param activity activity
     * @param params purchase parameters
     * @param callback callback
     */
    public static void purchase(Activity activity, PurchaseParams params,
                                CompleteCallback<Void> callback) {
        assertMainThread("purchase");
        getSdkApi().pay(activity, params, callback);
    }

    /**
     * sign in
     *
     * @param activity activity
     * @param callback callback
     */
    public static void signIn(Activity activity, CompleteCallback<Account> callback) {
        assertMainThread("signIn");
        getSdkApi().login(activity, callback);
    }

    /**
     * sign out
     *
     * @param context context
     */
    public static void signOut(Context context) {
        getSdkApi().logout(context);
    }
}
