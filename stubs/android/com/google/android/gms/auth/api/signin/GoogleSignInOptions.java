/*
 * Stand-in for Google Sign-In (play-services-auth), a sign-in service that is not rebuilt here: only
 * the members this project calls. Nobody is signed in until the sign-in screen's result, which
 * the caller supplies as the activity result, carries an account as the extras "id",
 * "displayName" and "email"; without an "id" the result fails with its "statusCode"
 * (12501, cancelled, by default).
 */
package com.google.android.gms.auth.api.signin;

/** What the app asks of the account; the stand-in account always has id, name and email. */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestId() {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestProfile() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
