/*
 * Stand-in for the Facebook SDK (login, Graph profile request, app events), a sign-in service that
 * is not rebuilt here: only the members this project calls. Nobody is logged in until the login
 * screen's result, which the caller supplies as the activity result, carries an account as the
 * extras "id", "name" and "email" (an "error" extra instead fails the login; neither cancels it).
 */
package com.facebook;

public final class AccessToken {

    private static final long LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static volatile AccessToken current;

    final String userId;
    final String name;
    final String email;
    private final long expiresAt = System.currentTimeMillis() + LIFETIME_MS;

    AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * The token is held only in memory here and is lost with the process; the SDK also stores the
     * current token.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
