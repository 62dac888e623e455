/*
 * Stand-in for Google Sign-In (play-services-auth), a sign-in service that is not rebuilt here: only
 * the members this project calls. Nobody is signed in until the sign-in screen's result, which
 * the caller supplies as the activity result, carries an account as the extras "id",
 * "displayName" and "email"; without an "id" the result fails with its "statusCode"
 * (12501, cancelled, by default).
 */
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
