/*
 * Stand-in for Google Sign-In (play-services-auth), a sign-in service that is not rebuilt here: only
 * the members this project calls. Nobody is signed in until the sign-in screen's result, which
 * the caller supplies as the activity result, carries an account as the extras "id",
 * "displayName" and "email"; without an "id" the result fails with its "statusCode"
 * (12501, cancelled, by default).
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String email;

    GoogleSignInAccount(String id, String displayName, String email) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
