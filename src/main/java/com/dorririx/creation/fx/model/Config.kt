/*
 * Holds creation feature settings read from JSON with Moshi, mapping short wire keys to readable
 * property names and giving every field a default, so a payload missing keys still yields a
 * complete object.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Config(
    @Json(name = "subcrm") val subCreationMode: Int = 0,
    @Json(name = "eaa") val enableAutoAccelerate: Boolean = false,
    @Json(name = "rmulthd") val multiThreaded: Boolean = true,
    @Json(name = "bmd") val beautyModeDefault: Boolean = false,
    @Json(name = "debugm") val mCreationDebugLogging: Boolean = false,
    @Json(name = "bm") val beautyModeEnabled: Boolean = false,
    @Json(name = "gs") val allowGifStickers: Boolean = false,
    @Json(name = "ao") val enableAudioOverlay: Boolean = false,
    @Json(name = "split_upload") val isSplitUploadEnabled: Boolean = true,
    @Json(name = "sp_rec") val isSpeechRecognitionEnabled: Boolean = false,
    @Json(name = "dsid") val defaultSceneId: String? = null,
    @Json(name = "enable_location") val locationEnabled: Boolean = false,
    @Json(name = "show_logo_download") val showLogoOnDownload: Boolean = false,
    @Json(name = "allow_tr_tags") val allowTrend: Boolean = false,
    @Json(name = "silent_aud_url") val silentAudUrl: String = "https://static.example/creation/silentAudio.mp3",
    @Json(name = "allow_fb_share") val allowFbShare: Boolean = false,
    @Json(name = "processing_retries") val processingRetries: Int = 1,
    @Json(name = "storyUploadMaxSizeMb") val storyUploadMaxSizeMb: Int = 100
) {
    /**
     * True only when both flags are true, e.g. beautyModeDefault true with beautyModeEnabled false
     * gives false; having no backing field, it is recomputed on each read and not serialized.
     */
    val isBeautyModeActive: Boolean get() = beautyModeDefault && beautyModeEnabled
}
