/*
 * Extension helpers that reset a WidgetEventData to its defaults and flatten it into a map.
 */
package com.dorririx.lib_buzz_imp.analytics.performance

internal fun WidgetEventData.resetEventData() {
    renderLatency = -1
    id = null
    mediaType = null
}

/**
 * Latency is always stringified, so an unset value appears as "-1", while mediaType and id may be
 * null.
 */
internal fun WidgetEventData.toEventMap(): HashMap<String, String?> =
    hashMapOf(
        "mediaType" to mediaType,
        "id" to id,
        "renderLatency" to renderLatency.toString()
    )
