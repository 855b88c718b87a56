/*
 * Returns true only when the result's "gsc" field is the string "700"; a null object or a missing
 * field gives false.
 */
package com.dorririx.common.utils;

import org.json.JSONObject;

public class GscUtils {

    public static Boolean isGscOk(JSONObject apiResult) {
        if (apiResult == null) return false;

        String gsc = apiResult.optString("gsc");
        if (gsc != null && "700".equals(gsc)) {
            return true;
        }
        return false;
    }
}
