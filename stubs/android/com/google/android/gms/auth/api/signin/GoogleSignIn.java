/*
 * Stand-in for Google Sign-In (play-services-auth), a sign-in service that is not rebuilt here: only
 * the members this project calls. Nobody is signed in until the sign-in screen's result, which
 * the caller supplies as the activity result, carries an account as the extras "id",
 * "displayName" and "email"; without an "id" the result fails with its "statusCode"
 * (12501, cancelled, by default).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    private static volatile GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * Kept only in memory, so it is null again after the process restarts, whereas Google Sign-In
     * keeps the last account across launches.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    static void signOut() {
        lastSignedInAccount = null;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            int statusCode = data == null ? 12501 : data.getIntExtra("statusCode", 12501);
            return Task.forException(new ApiException(new Status(statusCode)));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("displayName"), data.getStringExtra("email"));
        lastSignedInAccount = account;
        return Task.forResult(account);
    }
}
