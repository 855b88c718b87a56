/*
 * Collects the raw text after the first '?' into a map of query parameters, without any decoding.
 */
package com.dorririx.core_networking

fun String.parseQueryParams(): Map<String, String> {
    val queryParams = mutableMapOf<String, String>()
    val queryStartIndex = indexOf('?')

    if (queryStartIndex != -1) {
        substring(queryStartIndex + 1).split('&').forEach { keyValuePair ->
            val parts = keyValuePair.split('=')
            // Pairs that do not split into exactly two parts are dropped, so in "?a=1&b&c=x=y"
            // only a→1 is kept. A repeated key keeps its last value.
            if (parts.size == 2) {
                val key = parts[0]
                val value = parts[1]
                queryParams[key] = value
            }
        }
    }
    return queryParams
}
