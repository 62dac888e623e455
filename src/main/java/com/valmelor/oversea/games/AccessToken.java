/*
 * Both values are fixed at construction; GameExample prints them after sign-in.
 */
package com.valmelor.oversea.games;

/**
 * The signed-in user's id and the session token the server issued for it.
 */
public class AccessToken {
    private final String userId;
    private final String token;

    public AccessToken(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
