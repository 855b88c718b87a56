package com.dorririx.common.extentions

import android.os.Bundle
import org.json.JSONArray
import org.json.JSONObject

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
