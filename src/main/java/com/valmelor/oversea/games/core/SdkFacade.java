/*
 * Singleton behind the public SDK calls. Account calls go to AccountLoginHelper, payments to
 * PurchaseFacade, role data to RoleLogger and events to CompositeEventLogger. init() must run
 * first, because it sets the Context and the analytics tracker that later calls use.
 * AccountLoginHelper calls startSession() and endSession() on login and logout; they set the
 * logged-in flag that DurationReporter reads and start or stop duration reporting.
 */
package com.valmelor.oversea.games.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.valmelor.oversea.games.Account;
import com.valmelor.oversea.games.CompleteCallback;
import com.valmelor.oversea.games.PurchaseParams;
import com.valmelor.oversea.games.RoleInfo;
import com.valmelor.oversea.games.account.AccountLoginHelper;
import com.valmelor.oversea.games.analytics.CompositeEventLogger;
import com.valmelor.oversea.games.model.LoginData;
import com.valmelor.oversea.games.startup.StartupRunner;
import com.valmelor.oversea.games.util.StringUtils;
import com.valmelor.oversea.games.purchase.PurchaseFacade;

/**
 * SDK接口实现
 */
public class SdkFacade implements SdkApi {

    /**
     * Created with the singleton, so the login and binding screens reach the same helper and
     * callbacks through getAccountHelper().
     */
    private final AccountLoginHelper accountHelper = new AccountLoginHelper();
    private final RoleLogger roleLogger = new RoleLogger();

    private Context context;
    private CompositeEventLogger analyticsTracker;
    private DurationReporter durationReporter;
    private boolean loggedIn;

    /**
     * The holder class defers creating the instance until getInstance() first runs, and class
     * initialization makes that creation happen only once.
     */
    private static class InstanceHolder {
        private static final SdkFacade instance = new SdkFacade();
    }

    public static SdkFacade getInstance() {
        return InstanceHolder.instance;
    }

    private SdkFacade() {
    }

    @Override
    public void bind(Activity activity, CompleteCallback<Void> callback) {
        accountHelper.bindAccount(activity, callback);
    }

    @Override
    public void login(Activity activity, CompleteCallback<Account> callback) {
        accountHelper.login(activity, callback);
    }

    @Override
    public void logout(Context context) {
        accountHelper.logout(context);
    }

    @Override
    public void init(Context context) {
        // Startup tasks run before the tracker is created.
        this.context = context;
        AppContextHolder.setAppContext(context);
        StartupRunner.runAll(context);
        analyticsTracker = new CompositeEventLogger(context);
    }

    @Override
    public void pay(Activity activity, PurchaseParams params, CompleteCallback<Void> callback) {
        PurchaseFacade.purchase(activity, params, callback);
    }

    @Override
    public void submitRoleInfo(RoleInfo info) {
        // Each missing field throws IllegalArgumentException before anything is sent.
        checkArgument(StringUtils.isNotEmpty(info.getId()), "id is empty.");
        checkArgument(StringUtils.isNotEmpty(info.getUserId()), "userId is empty.");
        checkArgument(StringUtils.isNotEmpty(info.getName()), "name is empty.");
        checkArgument(StringUtils.isNotEmpty(info.getServerId()), "serverId is empty.");
        checkArgument(StringUtils.isNotEmpty(info.getServerName()), "serverName is empty.");

        roleLogger.logRole(info);
        // Only LEVEL_UP also goes to analytics, with the role level.
        if (info.getBehavior() == RoleInfo.Behavior.LEVEL_UP) {
            analyticsTracker.logLevelUp(info.getLevel());
        }
    }

    @Override
    public void logEvent(String eventName, Bundle params) {
        analyticsTracker.logEvent(eventName, params);
    }

    /**
     * Called on every successful login, including silent token logins. The reporter is created
     * once and restarted with a fresh start time, and a first-play login logs a registration
     * before the login event.
     */
    public void startSession(LoginData loginData) {
        loggedIn = true;
        PurchaseFacade.restorePurchases(context);
        if (durationReporter == null) {
            durationReporter = new DurationReporter();
        }
        durationReporter.start();
        if (loginData.isFirstPlayGame()) {
            analyticsTracker.logRegister();
        }
        analyticsTracker.logLogin();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Stopping sends one last duration report; the reporter object is kept for the next session.
     */
    public void endSession() {
        loggedIn = false;
        if (durationReporter != null) {
            durationReporter.stop();
        }
    }

    public void logRevenue(float revenue, String currencyCode) {
        analyticsTracker.logPurchase(revenue, currencyCode);
    }

    public AccountLoginHelper getAccountHelper() {
        return accountHelper;
    }

    private static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }
}
