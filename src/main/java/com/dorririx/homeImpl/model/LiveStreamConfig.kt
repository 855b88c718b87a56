/*
 * Holds live-stream settings read from a JSON document, as one immutable data class that gives
 * every field a default. Each property is bound to the JSON key named in its @Json annotation,
 * which often differs from the Kotlin name, so the payload must use those keys. Most durations are
 * in milliseconds, but scheduleTimeDiffMinutes is in minutes.
 */
package com.dorririx.homeImpl.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.concurrent.TimeUnit

/**
 * Moshi codegen builds the adapter at compile time. A key missing from the JSON takes its
 * constructor default, but an explicit null for any of these non-null types makes parsing throw,
 * and unknown keys are skipped. The TimeUnit defaults work out as rejoinExpiry 20 s = 20000 ms,
 * scheduleBuffer 30 min = 1800000 ms and resOldSessionMs 10 min = 600000 ms. dayStartTime and
 * dayEndTime default to strings spanning the whole day, from 00:00:00 to 23:59:59, and they are
 * not parsed here.
 */
@JsonClass(generateAdapter = true)
data class LiveStreamConfig(
    @Json(name = "enableStream") val enabled: Boolean = false,
    @Json(name = "allowBeauty") val beautyAllowed: Boolean = false,
    @Json(name = "allowSchedule") val scheduleAllowed: Boolean = false,
    @Json(name = "dayStartTime") val dayStartTime: String = "00:00:00",
    @Json(name = "dayEndTime") val dayEndTime: String = "23:59:59",
    @Json(name = "maxStreamFPS") val maxStreamFps: Int = 15,
    @Json(name = "coinTtl") val coinTtl: Long = 5000,
    @Json(name = "enablePolls") val enablePolls: Boolean = false,
    @Json(name = "pollsRBI") val pollResultsBroadcastIntervalMs: Long = 5000,
    @Json(name = "pollsRWM") val pollResultsWaitMs: Long = 30000,
    @Json(name = "defaultAMA") val defaultAMA: Boolean = false,
    @Json(name = "amaCost") val amaCoinValue: Long = 100,
    @Json(name = "amaToggleVisible") val toggleAMAVisibility: Boolean = false,
    @Json(name = "enableMulticast") val enableMultiCast: Boolean = false,
    @Json(name = "rejoinExpiry") val rejoinExpiryInterval: Long = TimeUnit.MILLISECONDS.convert(20, TimeUnit.SECONDS),
    @Json(name = "scheduleBuffer") val scheduleBufferMs: Long = TimeUnit.MILLISECONDS.convert(30, TimeUnit.MINUTES),
    @Json(name = "scheduleTimeDiffMinutes") val scheduleTimeDiffMinutes: Long = 15,
    @Json(name = "resOldSessionMs") val resOldSessionMs: Long = TimeUnit.MILLISECONDS.convert(10, TimeUnit.MINUTES),
    @Json(name = "enableGoLive") val enableGoLive: Boolean = false,
    @Json(name = "contextTrailer") val contextTrailer: Boolean = false,
    @Json(name = "avEnabled") val avEnabled: Boolean = false,
    @Json(name = "selfieModeEn") val selfieModeEn: Boolean = false,
    @Json(name = "processBillboardMedia") val processBillboardMedia: Boolean = true,
    @Json(name = "maxScheduleAllow") val maxScheduleAllow: Int = 3,
    @Json(name = "avControlDelayMs") val avControlDelayMs: Long = 3000,
    @Json(name = "maxNumberOfSingleFilesUpload") val maxNumberOfSingleFilesUpload: Int = 2,
    @Json(name = "maxNumberOfFilesUpload") val maxNumberOfFilesUpload: Int = 10,
    @Json(name = "isAV2FileUploadEnabled") val isAV2FileUploadEnabled: Boolean = false,
    @Json(name = "isAlbumEnabled") val isAlbumEnabled: Boolean = true,
    @Json(name = "isDualCameraEnabled") val isDualCameraEnabled: Boolean = false,
    @Json(name = "micDetSensitivity") val micDetSensitivity: Int = 1,
    @Json(name = "muteIndicatorEnabled") val muteIndicatorEnabled: Boolean = true,
    @Json(name = "degradationPreference") val degradationPreference: Int = 2,
    @Json(name = "exploreTabEnabled") val exploreTabEnabled: Boolean = false,
    @Json(name = "useRtcSdk") val useRtcSdk: Int = 2,
    @Json(name = "amsDomain") val amsDomain: String = "ams-origin-stage.example",
    @Json(name = "amsProject") val amsProject: String = "LiveApp"
)
