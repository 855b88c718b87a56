// Stand-in for the MoEngage SDK (com.moengage:moe-android-sdk), which Maven Central does not serve.
package com.moengage.core.internal.utils

import android.os.Build
import android.os.Bundle
import org.json.JSONObject

object CoreUtils {
    fun manufacturer(): String = Build.MANUFACTURER

    /** Each top-level key of the JSON object as a string extra; null for an empty object. */
    fun jsonToBundle(json: JSONObject): Bundle? {
        if (json.length() == 0) return null
        val bundle = Bundle()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            bundle.putString(key, json.get(key).toString())
        }
        return bundle
    }
}
