/*
 * Stand-in for the Facebook SDK (login, Graph profile request, app events), a sign-in service that
 * is not rebuilt here: only the members this project calls. Nobody is logged in until the login
 * screen's result, which the caller supplies as the activity result, carries an account as the
 * extras "id", "name" and "email" (an "error" extra instead fails the login; neither cancels it).
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public final class CallbackManager {

    public static final int LOGIN_REQUEST_CODE = 64206;

    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    public static final class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /** @return whether the result was the login screen's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("id") != null) {
            AccessToken token = new AccessToken(data.getStringExtra("id"),
                    data.getStringExtra("name"), data.getStringExtra("email"));
            AccessToken.setCurrentAccessToken(token);
            loginCallback.onSuccess(new LoginResult(token));
        } else if (data != null && data.getStringExtra("error") != null) {
            loginCallback.onError(new FacebookException(data.getStringExtra("error")));
        } else {
            loginCallback.onCancel();
        }
        return true;
    }
}
