/*
 * Stand-in for the Facebook SDK (login, Graph profile request, app events), a sign-in service that
 * is not rebuilt here: only the members this project calls. Nobody is logged in until the login
 * screen's result, which the caller supplies as the activity result, carries an account as the
 * extras "id", "name" and "email" (an "error" extra instead fails the login; neither cancels it).
 */
package com.facebook;

public final class FacebookRequestError {
    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
