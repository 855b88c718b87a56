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
     * copy() carries only constructor properties, so downloadedResources, declared in the body, is
     * carried over by hand.
     */
    fun duplicate(): ShortTuneModelMeta {
        return copy().also {
            it.downloadedResources = downloadedResources
        }
    }

    /**
     * Null when nothing was downloaded or the map has no "tuneUrl" entry.
     */
    fun getTuneUrl() = downloadedResources?.get("tuneUrl")

    companion object
}
