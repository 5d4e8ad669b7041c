// Stand-in for FlutterBoost 1.x's Utils (com.idlefish.flutterboost): URL helpers.
package com.idlefish.flutterboost;

import java.util.Map;

public class Utils {

    /** Appends the params to the url as "k=v" pairs, after '?' (or '&' when the url has a query). */
    public static String assembleUrl(String url, Map<String, Object> urlParams) {
        if (urlParams == null || urlParams.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
            sb.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
            separator = '&';
        }
        return sb.toString();
    }
}
