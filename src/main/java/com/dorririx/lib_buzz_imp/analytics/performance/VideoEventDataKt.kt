/*
 * Gives VideoEventData two internal operations, each handing off to a private helper. reset puts
 * every mutable field back to its unrecorded default so one instance can serve the next playback.
 * toMap flattens the fields into string key/value pairs for an analytics event.
 */
package com.dorririx.lib_buzz_imp.analytics.performance

import com.dorririx.lib_serialization.AppSerializer
import kotlinx.serialization.encodeToString

internal fun VideoEventData.reset() {
    clearFields()
}

internal fun VideoEventData.toMap(appSerializer: AppSerializer): HashMap<String, String?> {
    return buildEventMap(appSerializer)
}

private fun VideoEventData.clearFields() {
    url = null
    firstFrameLatency = -1L
    duration = -1L
    bitrate = -1
    fps = -1.0F
    bandwidth = -1L
    watchDuration = -1L
    isLive = false
    protocol = null
    reBufferingTime = -1L
    // Assigns a new list instead of clearing the old one, so any other holder of the old list
    // keeps its entries.
    reBufferingList = ArrayList()
    resolution = null
    loopCount = -1
    preCachedBytes = -1L
    playPosition = -1L
    previewTime = -1L
    error = null
    firstSeekPos = -1L
}


private fun VideoEventData.buildEventMap(appSerializer: AppSerializer): HashMap<String, String?> {
    return hashMapOf<String, String?>().apply {
        put("mediaType", mediaType)
        put("url", url)
        put("firstFrameLatency", this@buildEventMap.firstFrameLatency.toString())
        // duration is nullable, so a null here becomes the text "null", unlike url or error, whose
        // null is stored as a null value.
        put("duration", this@buildEventMap.duration.toString())
        put("bitrate", bitrate.toString())
        put("fps", fps.toString())
        put("bandwidth", bandwidth.toString())
        put("error", error)
        put("watchDuration", watchDuration.toString())
        put("loopCount", loopCount.toString())
        put("previewTime", previewTime.toString())
        put("playPosition", playPosition.toString())
        put("isLive", isLive.toString())
        put("reBufferingTime", reBufferingTime.toString())
        put("protocol", protocol)
        // Encodes the whole list as one JSON string through the supplied serializer; an empty list
        // gives "[]".
        put("reBufferingList", appSerializer.json.encodeToString(reBufferingList))
        put("preCachedBytes", preCachedBytes.toString())
        put("firstSeekPos", firstSeekPos.toString())
        put("resolution", resolution?.toResolutionString())
    }
}
