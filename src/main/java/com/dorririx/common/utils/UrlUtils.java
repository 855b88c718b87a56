/*
 * Sets one query parameter on a URL while keeping all the others.
 */
package com.dorririx.common.utils;

import android.net.Uri;

import java.util.Set;

public class UrlUtils {
    /**
     * Non-hierarchical URIs come back unchanged. An existing parameter keeps its place but all its
     * values collapse into the new one, so a=1&b=2&b=3 with b=9 gives a=1&b=9; a missing parameter
     * is appended at the end.
     */
    public static String setQueryParameter(String url, String parameter, String value) {
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical()) {
            return url;
        }

        Set<String> params = uri.getQueryParameterNames();
        boolean putYN = false;
        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();
        for (String key : params) {
            if (key.equals(parameter)) {
                builder.appendQueryParameter(key, value);
                putYN = true;
            } else {
                for (String parameterValue: uri.getQueryParameters(key)) {
                    builder.appendQueryParameter(key, parameterValue);
                }
            }
        }
        if (!putYN) {
            builder.appendQueryParameter(parameter, value);
        }

        return builder.build().toString();
    }
}
