package com.valmelor.oversea.games;

/**
 * Result delivered to the signIn callback. Both fields are fixed at construction and have no
 * setters.
 */
public class Account {
    private final AccessToken accessToken;
    private final boolean thirdpartyAccountBound;

    public Account(AccessToken accessToken, boolean thirdpartyAccountBound) {
        this.accessToken = accessToken;
        this.thirdpartyAccountBound = thirdpartyAccountBound;
    }

    /**
     * Retrieve access token.
     *
     * @return access token
     */
    public AccessToken getAccessToken() {
        return accessToken;
    }

    /**
     * Check whether user has ever bound a third-party account.
     *
     * @return TRUE if user has bound a third-party account, FALSE otherwise.
     */
    public boolean isThirdpartyAccountBound() {
        return thirdpartyAccountBound;
    }
}
