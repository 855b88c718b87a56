package com.dorririx.lib_vibe_common_api

/**
 * versionName, sessionId and configName may be null here, though AndroidPlatform never returns
 * null for versionName or sessionId.
 */
interface PlatformInfo {
    fun generateId(): String
    val cpuCount: Int
    val currentTimeMillis: Long
    val versionName: String?
    val isVibesFlagEnabled: Boolean
    val retryCount: Int
    val scale: Float
    val isDebugMode: Boolean
    val sessionId: String?
    val isLiveEnabled: Boolean
    val tags: List<String>
    val limit: Int
    val isDiscoverEnabled: Boolean
    val maxZoom: Float
    val isHighQualityEnabled: Boolean
    val minZoom: Float
    val maxItems: Int
    val zoomStep: Float
    val minimumScale: Float
    val bufferSize: Int
    val isZoomEnabled: Boolean
    val isAnimationEnabled: Boolean
    val configName: String?
    val defaultZoom: Float
}
