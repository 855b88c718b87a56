/*
 * Configuration model for the lite experience, read from JSON by Moshi. Each property maps to a
 * snake_case key, and absent keys fall back to the declared defaults.
 */
package com.dorririx.core.util

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter at build time. A missing key leaves logged-in users enabled, while
 * every other flag defaults to false and every URL or nested config to null.
 */
@JsonClass(generateAdapter = true)
data class LiteConfig(
        @Json(name = "enable_login_user")val isEnableForLoggedInUser: Boolean = true,
        @Json(name = "mweb") val isMWeb: Boolean = false,
        @Json(name = "mweb_url") val mWebUrl: String? = null,
        @Json(name = "telemetry") val isTelemetryEnabled: Boolean = false,
        @Json(name = "interactions") val isInteractionsEnabled: Boolean = false,
        @Json(name = "firebase_backend") val firebaseBackend: Boolean = false,
        @Json(name = "base_url") val baseUrl: String? = null,
        @Json(name = "palette_url") val paletteUrl: String? = null,
        @Json(name = "free_flow_url") val freeFlowUrl: String? = null,
        @Json(name = "auth_config") val authConfig: AuthConfig? = null,
        @Json(name = "creation_config") val creationConfig: CreationLiteConfig? = null
)
