/*
 * Holds an effect's metadata as a Moshi-serialized data class whose constructor properties each
 * carry a JSON name and a default. The resources property is passed up to SceneResourceModelMeta.
 * Two more properties live in the class body, and resolveAudioUrl combines audioUrlKey with
 * downloadedResources to find a stored path.
 */
package com.dorririx.creation.fx.model

@com.squareup.moshi.JsonClass(generateAdapter = true)
data class EffectModelMeta(@com.squareup.moshi.Json(name = "resources")
                           override var resources: Map<String, String>? = null,
                           @com.squareup.moshi.Json(name = "type")
                           var type: String = "na",
                           @com.squareup.moshi.Json(name = "captureTimestamp")
                           val captureTimestamp: Long = 500,
                           @com.squareup.moshi.Json(name = "mainFilterModelId")
                           val mainFilterModelId: String? = null,
                           @com.squareup.moshi.Json(name = "filterModelKeys")
                           val filterModelKeys: List<String>? = null,
                           @com.squareup.moshi.Json(name = "drawableModelKey")
                           val drawableModelKey: String? = null,
                           @com.squareup.moshi.Json(name = "audioUrlKey")
                           val audioUrlKey: String? = null,
                           @com.squareup.moshi.Json(name = "audioChangeAllow")
                           val audioChangeAllowed: Boolean = true,
                           @com.squareup.moshi.Json(name = "postDrawableModelKey")
                           val postDrawableModelKey: String? = null,
                           @com.squareup.moshi.Json(name = "stopRecordingOnCompletion")
                           val stopRecordingOnCompletion: Boolean = false,
                           @com.squareup.moshi.Json(name = "stRenderFirst")
                           val stRenderFirst: Boolean = true) : SceneResourceModelMeta(resources) {

    // Because it is declared in the body, this property is left out of the data class's equals,
    // hashCode, toString and copy, unlike resources.
    @com.squareup.moshi.Json(name = "downloadedResources")
    override var downloadedResources: Map<String, String>? = null

    @com.squareup.moshi.Json(name = "sceneType")
    var typeFromBackend: String? = null
        set(value) {
            // Setting sceneType keeps type in sync; for example, assigning null stores null here
            // and resets type to "na".
            field = value
            type = value ?: "na"
        }

    // Local copy of the audio file named by audioUrlKey, if it has been downloaded
    fun resolveAudioUrl(): String? {
        // Yields null when audioUrlKey or downloadedResources is null, or when the map lacks the
        // key; for example, audioUrlKey "a" with downloadedResources {"a" to p} returns p.
        return if (this.audioUrlKey == null || downloadedResources == null) null else downloadedResources?.get(this.audioUrlKey)
    }
}
