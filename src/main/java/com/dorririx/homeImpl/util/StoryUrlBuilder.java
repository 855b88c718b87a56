/*
 * Builds the relative story URL for a label, always adding ajax=true and appending referrerType
 * through NetworkUtils.appendQueryParams when it is non-empty.
 */
package com.dorririx.homeImpl.util;

import android.text.TextUtils;

import com.dorririx.common.network.NetworkUtils;

public class StoryUrlBuilder {

    public static String buildStoryUrl(String label, String referrerType) {
        String url;
        // Null and empty referrers both become "", so appendQueryParams never receives null from
        // here; the label is inserted into the path without encoding.
        if (TextUtils.isEmpty(referrerType)) {
            url = "v2/story/" + label + "?" + com.dorririx.common.network.NetworkUtils.appendQueryParams("ajax=true", "");
        } else
            url = "v2/story/" + label + "?" + NetworkUtils.appendQueryParams("ajax=true", referrerType);

        return url;
    }
}
