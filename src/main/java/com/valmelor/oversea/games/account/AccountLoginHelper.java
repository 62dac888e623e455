/*
 * Drives account sign-in and binding for the SDK. login() first tries the session saved in
 * preferences, then falls back to a guest login, or to the login screen once logout() has run.
 * Every successful path ends in onLoginSuccess(), which saves the new session and starts the SDK
 * session. Binding opens LoginActivity in binding mode, and its fragment reports back through
 * onBindSuccess() or onBindFailed(). The pending login and bind callbacks are held in fields, so a
 * later call replaces an earlier one that has not been answered yet.
 */
package com.valmelor.oversea.games.account;

import android.app.Activity;
import android.content.Context;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.valmelor.oversea.games.AccessToken;
import com.valmelor.oversea.games.Account;
import com.valmelor.oversea.games.CompleteCallback;
import com.valmelor.oversea.games.cache.ObjectCache;
import com.valmelor.oversea.games.cache.PreferencesStore;
import com.valmelor.oversea.games.core.AppConfig;
import com.valmelor.oversea.games.core.SdkFacade;
import com.valmelor.oversea.games.api.ApiServiceFactory;
import com.valmelor.oversea.games.model.LoginData;
import com.valmelor.oversea.games.internal.account.LoginActivity;
import com.valmelor.oversea.games.internal.http.BodyCallback;
import com.valmelor.oversea.games.util.StringUtils;

import java.util.Collections;

/**
 * 账号登录帮助类
 *
 */
public class AccountLoginHelper {

    /**
     * Preference keys for the saved session: getStoredToken() reads them back and logout() removes
     * them. ACCESS_TOKEN_KEY also keys the in-memory ObjectCache entry.
     */
    private static final String ACCESS_TOKEN_KEY = "_access_token";
    private static final String USER_ID_KEY = "_user_id";

    private static final String LOGIN_MODE = "login";
    private static final String BINDING_MODE = "binding";

    private CompleteCallback<Account> loginCallback;
    private CompleteCallback<Void> bindCallback;
    /**
     * Set only by logout() and never cleared in this class. After a logout, every login without a
     * saved session shows the login screen instead of logging in as a guest.
     */
    private boolean forceLoginScreen;

    /**
     * Guest login with an empty parameter map; both outcomes go through the same success and
     * failure handlers as token login.
     */
    private void loginAsGuest() {
        ApiServiceFactory.getService()
                .guestLogin(Collections.emptyMap())
                .enqueue(new BodyCallback<LoginData>() {
                    @Override
                    protected void onSuccess(LoginData data) {
                        onLoginSuccess(data);
                    }

                    @Override
                    protected void onFailed(int code, String error) {
                        onLoginFailed(code, error);
                    }
                });
    }

    /**
     * The callback is kept until the binding screen answers through onBindSuccess() or
     * onBindFailed(); calling again before then replaces it.
     */
    public void bindAccount(Activity activity, CompleteCallback<Void> bindCallback) {
        this.bindCallback = bindCallback;
        LoginActivity.start(activity, BINDING_MODE);
    }

    public void login(Activity activity, CompleteCallback<Account> loginCallback) {
        this.loginCallback = loginCallback;
        // Choice order: saved session first, then the login screen if logout() ran earlier, else
        // guest. On a fresh install nothing is saved and forceLoginScreen is false, so the user is
        // logged in as a guest with no screen shown.
        AccessToken accessToken = getStoredToken();
        if (accessToken != null) {
            loginWithToken(accessToken);
        } else {
            if (forceLoginScreen) {
                LoginActivity.start(activity, LOGIN_MODE);
            } else {
                loginAsGuest();
            }
        }
    }

    /**
     * Returns null unless both the user id and the token are non-empty, so a user id saved without
     * a token counts as no session.
     */
    private AccessToken getStoredToken() {
        String userId = PreferencesStore.getString(USER_ID_KEY);
        String accessToken = PreferencesStore.getString(ACCESS_TOKEN_KEY);

        return (StringUtils.isNotEmpty(userId) && StringUtils.isNotEmpty(accessToken))
                ? new AccessToken(userId, accessToken) : null;
    }

    /**
     * Public so LoginFragment can report screen errors. Unlike the bind callback, the login
     * callback is not cleared after use.
     */
    public void onLoginFailed(int code, String error) {
        if (loginCallback != null) {
            loginCallback.onFailure(code, error);
        }
    }

    /**
     * Clears the saved session and signs out of Google and, when configured, Facebook, so the next
     * login screen cannot reuse either provider's cached account. It then ends the SDK session,
     * which stops duration reporting.
     */
    public void logout(Context context) {
        forceLoginScreen = true;
        PreferencesStore.remove(USER_ID_KEY);
        PreferencesStore.remove(ACCESS_TOKEN_KEY);

        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(context, gso);
        googleSignInClient.signOut();

        // LoginManager is only touched when the Facebook app id and client token are present in
        // the manifest meta-data.
        if (AppConfig.hasFacebookConfig(context)) {
            LoginManager.getInstance().logOut();
        }
        SdkFacade.getInstance().endSession();
    }

    private void loginWithToken(AccessToken accessToken) {
        ApiServiceFactory.getService()
                .tokenLogin(accessToken.getUserId(), accessToken.getToken())
                .enqueue(new BodyCallback<LoginData>() {
                    @Override
                    protected void onSuccess(LoginData data) {
                        onLoginSuccess(data);
                    }

                    @Override
                    protected void onFailed(int code, String error) {
                        // -1: no answer came, so the stored account is kept.
                        if (code == -1) {
                            onLoginFailed(code, error);
                        } else {
                            // Any other failure code means the server refused the saved session,
                            // so a guest login is tried instead of passing the error on.
                            loginAsGuest();
                        }
                    }
                });
    }

    /**
     * The session is cached and saved before the caller's callback runs, so code inside the
     * callback already sees the new credentials. startSession() runs last.
     */
    public void onLoginSuccess(LoginData data) {
        AccessToken accessToken = new AccessToken(data.getUserId(), data.getSessionId());
        ObjectCache.getInstance().put(ACCESS_TOKEN_KEY, accessToken);
        PreferencesStore.putString(USER_ID_KEY, data.getUserId());
        PreferencesStore.putString(ACCESS_TOKEN_KEY, data.getSessionId());

        if (loginCallback != null) {
            Account account = new Account(accessToken, data.isBound());
            loginCallback.onSuccess(account);
        }

        SdkFacade.getInstance().startSession(data);
    }

    public void onBindFailed(int code, String error) {
        if (bindCallback != null) {
            bindCallback.onFailure(code, error);
            // Answered once: a reply to a screen already closed is not passed on.
            bindCallback = null;
        }
    }

    public void onBindSuccess() {
        if (bindCallback != null) {
            bindCallback.onSuccess(null);
            bindCallback = null;
        }
    }
}
