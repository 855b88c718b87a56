/*
 * Adds string parameters to a session event's ext map by copying it, merging, and storing an
 * immutable map back.
 */
package com.dorririx.lib_vibe_ui.kmp.analytics

fun SessionEventScope.putEventParam(key: String, value: String?): SessionEventScope {
    val map = data.ext?.toMutableMap() ?: mutableMapOf()
    map[key] = value
    data.ext = map.toMap()
    return this
}

fun SessionEventScope.putEventParams(eventMap: Map<String, String?>) {
    val map = data.ext?.toMutableMap() ?: mutableMapOf()
    // With map plus, a key present in both keeps the eventMap value.
    data.ext = (map + eventMap).toMap()
}
