/*
 * Clears a GifEventData and flattens it into a string map for analytics; each public function
 * hands off to a private helper.
 */
package com.dorririx.lib_buzz_imp.analytics.performance

import app.analytics3.MediaResolution
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

internal fun GifEventData.clear() {
    reset()
}

internal fun GifEventData.toHashMap(): HashMap<String, String?> {
    return toMap()
}

private fun GifEventData.reset() {
    url = null
    mediaSize = null
    // -1 matches the declared default, so a cleared object maps loadTime to "-1".
    loadTime = -1
    error = null
    resolution = null
}

private fun GifEventData.toMap(): HashMap<String, String?> {
    val eventMap = HashMap<String, String?>()
    eventMap["mediaType"] = mediaType
    eventMap["url"] = url
    eventMap["mediaSize"] = mediaSize
    eventMap["error"] = error
    eventMap["loadTime"] = loadTime.toString()
    // The nullable serializer turns a missing resolution into the JSON literal null, and a set one
    // into a JSON object string.
    eventMap["resolution"] = Json.encodeToString(MediaResolution.serializer().nullable, resolution)
    return eventMap
}
