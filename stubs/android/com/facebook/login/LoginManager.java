/*
 * Stand-in for the Facebook SDK (login, Graph profile request, app events), a sign-in service that
 * is not rebuilt here: only the members this project calls. Nobody is logged in until the login
 * screen's result, which the caller supplies as the activity result, carries an account as the
 * extras "id", "name" and "email" (an "error" extra instead fails the login; neither cancels it).
 */
package com.facebook.login;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public final class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setLoginCallback(callback);
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        callbackManager.setLoginCallback(null);
    }

    /** Opens the provider's login screen, which the caller plays. */
    public void logInWithReadPermissions(Fragment fragment, CallbackManager callbackManager,
                                         Collection<String> permissions) {
        // The permissions are ignored, so the account's fields come only from the caller's result
        // extras; the SDK requests exactly these permissions.
        fragment.startActivityForResult(new Intent("com.facebook.LOGIN"), CallbackManager.LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
