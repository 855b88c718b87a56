/*
 * Parses a response body as JSON and branches on its gsc field, compared as a string: code 600
 * shows data.message as a short toast, and isGsc700 tests for 700.
 */
package com.dorririx.common.extentions

import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.utils.ToastUtils
import org.json.JSONException
import org.json.JSONObject

fun CharSequence.showApiError() {
    try {
        val responseObj = JSONObject(toString())
        if (responseObj.optString("gsc") == "600") {
            // A missing data or message throws JSONException, which the catch below swallows, so
            // no toast appears.
            val data = responseObj.getJSONObject("data")
            val message = data.getString("message")
            ToastUtils.showShortToast(message)
        }
    } catch (e: JSONException) {

    }
}

fun CharSequence.isGsc700(): Boolean {
    try {
        val responseObj = JSONObject(toString())
        return responseObj.optString("gsc") == "700"
    } catch (e: JSONException) {
        // Unparsable text is logged and counted as not 700; the provider must already be set, or
        // the !! throws.
        CommonComponentHolder.dependenciesProvider!!.invoke().logger.logException(e)
        return false
    }
}
