package com.cytelio.thebroapp;

/**
 * App-wide constants.
 */
public class Constant {

    /**
     * The build flavor, see BuildConfig.FLAVOR_TYPE.
     */
    public enum FlavorType {
        DEV,
        PROD
    }

    /**
     * System property that points both REST clients at another server, e.g.
     * http://127.0.0.1:8080/api/ . Unset, each client keeps its own base URL.
     */
    private static final String API_BASE_URL_PROPERTY = "thebroapp.api.base_url";

    public static String apiBaseUrl(String defaultUrl) {
        return System.getProperty(API_BASE_URL_PROPERTY, defaultUrl);
    }
}
