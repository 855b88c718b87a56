package com.dorririx.lib_explore_live_imp.presentation

import common.util.splitPath

// Splits the path and strips the query string from its last segment.
fun String.normalizeRoutePath(): List<String> {
    val parts = this.splitPath()
    return mutableListOf<String>().apply {
        // An empty split gives an empty list.
        if(parts.isNotEmpty()) {
            // Only the last segment loses its query, e.g. "item?id=3" becomes "item".
            val arg = parts.last().substringBefore("?")
            addAll(parts.subList(0,parts.size - 1))
            add(arg)
        }
    }
}
