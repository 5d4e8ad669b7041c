// Stand-in for the pay SDK's SdkConfig (com.lannetia.xyypaysdk.base): the debug switch and the
// cashier gateway's base URL. The base URL is a setting, the system property "xyypay.baseUrl",
// pointing at this machine (default http://127.0.0.1:8080), whatever environment the app picks.
package com.lannetia.xyypaysdk.base;

public class SdkConfig {

    public static final String BASE_URL_PROPERTY = "xyypay.baseUrl";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080";

    private static boolean debug;

    public static void setDebug(boolean debug) {
        SdkConfig.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    /** Without a trailing '/': callers append "/api/...". */
    public static String getBaseUrl() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        return baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }
}
