package com.valmelor.oversea.games.api;

final class BaseUrl {

    /**
     * GameService paths start with "/", so they resolve against the host root.
     */
    private static final String BASE_URL ="https://api.sdk.example";

    /** The system property that points the SDK at another server. */
    private static final String BASE_URL_PROPERTY = "com.valmelor.oversea.games.baseUrl";

    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, BASE_URL);
    }
}
