/*
 * Moshi JSON model with four required values (two booleans, two longs) and four optional strings
 * that become null when their keys are absent.
 */
package com.dorririx.core.util

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreationLiteConfig(
    @Json(name = "firebase_backend")
    val isFirebaseBackend: Boolean,
    @Json(name = "should_fetch")
    val shouldFetch: Boolean,
    @Json(name = "config_ttl")
    val configTtl: Long,
    @Json(name = "fx_ttl")
    val fxTtl: Long,
    @Json(name = "config")
    val configUrl: String? = null,
    @Json(name = "effect_pre_url")
    val effectPreUrl: String? = null,
    @Json(name = "effect_post_url")
    val effectPostUrl: String? = null,
    @Json(name = "filter_url")
    val filterUrl: String? = null
)
