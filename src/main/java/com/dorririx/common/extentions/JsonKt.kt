package com.dorririx.common.extentions

import android.os.Bundle
import android.util.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

fun JSONObject?.jsonToBundle(): Bundle? {
    if (this == null)
        return null

    val bundle = Bundle()
    val iterator = keys()

    while (iterator.hasNext()) {
        val key = iterator.next()
        // optString turns every value into text, so numbers, booleans and nested objects all
        // arrive in the bundle as strings.
        val value = optString(key)
        bundle.putString(key,value)
    }
    return bundle
}

fun JSONArray?.jsonArrayToStringList():ArrayList<String> {
    // A null array gives an empty list, never null.
    val len = this?.length() ?: return ArrayList<String>()
    val stringList: ArrayList<String> = ArrayList()
    for (i in 0 until len) {
        stringList.add(this.optString(i))
    }
    return stringList
}

/** True when the text is one JSON object or array, as an API body is. */
fun String.isJson(): Boolean = try {
    val value = JSONTokener(this).nextValue()
    value is JSONObject || value is JSONArray
} catch (e: JSONException) {
    false
}

/** Writes a response body to the debug log. */
fun String.logJson() {
    Log.d("Json", this)
}
