/*
 * Query-string helpers for Android Uri that give null, empty results or an appended parameter for
 * opaque URIs, where Uri's own query accessors throw.
 */
package com.dorririx.core.extentions

import android.net.Uri

fun Uri.withQueryParamIfAbsent(key: String, value: String): String {
    // If the key already exists, even with an empty value, the URI is returned unchanged.
    return if (queryParameterNames()?.contains(key).orFalse()) {
        this.buildUpon().build().toString()
    } else {
        this.buildUpon().appendQueryParameter(key, value).build().toString()
    }
}

fun Uri.queryParameterPairs(): List<Pair<String, String?>> {
    val result = ArrayList<Pair<String, String?>>()
    val queryNames = queryParameterNames() ?: return result

    for (queryName in queryNames) {
        // Names come from a set, so a repeated name appears once and carries only its first value.
        val queryValue = getQueryParameter(queryName)
        result.add(Pair(queryName, queryValue))
    }

    return result
}

fun Uri.queryParameterOrNull(param: String): String? {
    return if (isHierarchical) getQueryParameter(param) else null
}

fun Uri.queryParameterMap(): Map<String, String> {
    val result = LinkedHashMap<String, String>()

    for (queryPair in queryParameterPairs()) {
        // Entries with a null value are skipped, and the LinkedHashMap keeps the query order.
        if (queryPair.second != null) {
            result[queryPair.first] = queryPair.second!!
        }
    }

    return result
}

fun Uri.queryParameterNames(): Set<String>? {
    return if (isHierarchical) queryParameterNames else null
}
