/*
 * No setters: the response converter fills it, so a field missing from the answer reads as null
 * for the ids and false for the flags.
 */
package com.valmelor.oversea.games.model;

/**
 * A sign-in answer: the user, the session the server opened, whether a third-party account is
 * bound, and whether this is the user's first play.
 */
public class LoginData {
    private String userId;
    private String sessionId;
    private boolean bound;
    private boolean firstPlayGame;

    public String getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isBound() {
        return bound;
    }

    public boolean isFirstPlayGame() {
        return firstPlayGame;
    }
}
