/*
 * Single-method callback that hands a parsed JSON object to its receiver.
 */
package com.dorririx.core.util;

import org.json.JSONObject;

public interface JsonCallback {
    void onResult(JSONObject json);
}
