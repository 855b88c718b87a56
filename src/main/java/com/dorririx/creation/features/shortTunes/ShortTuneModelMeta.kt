package com.dorririx.creation.features.shortTunes

import com.dorririx.creation.fx.model.SceneResourceModelMeta
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShortTuneModelMeta(
    @Json(name = "resources") override var resources: Map<String, String>? = null,
    @Json(name = "videoVol") var videoVolume: Float = 1.0f,
    @Json(name = "tuneVol") var tuneVolume: Float = 1.0f
): SceneResourceModelMeta(resources) {
    @Json(name = "downloadedResources")
    override var downloadedResources: Map<String, String>? = null

    /**
     * copy() carries only constructor properties, so the properties declared in bodies, here and in
     * the base class, are carried over by hand.
     */
    fun duplicate(): ShortTuneModelMeta {
        return copy().also {
            it.downloadedResources = downloadedResources
            it.allowedModes = allowedModes
            it.resetOnRecording = resetOnRecording
            it.ttlMs = ttlMs
            it.requiredModelResources = requiredModelResources
        }
    }

    /**
     * Null when nothing was downloaded or the map has no "tuneUrl" entry.
     */
    fun getTuneUrl() = downloadedResources?.get("tuneUrl")

    companion object
}
