package com.valmelor.oversea.games.api;

final class BaseUrl {

    /**
     * GameService paths start with "/", so they resolve against the host root.
     */
    private static final String BASE_URL ="https://api.sdk.example";

    public static String getBaseUrl() {
        return BASE_URL;
    }
}
