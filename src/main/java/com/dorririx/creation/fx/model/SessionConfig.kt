/*
 * Mutable session settings mapped to short JSON keys; every property has a default, so any key may
 * be absent when Moshi reads it.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SessionConfig(
    @Json(name = "issvo") var isSpeedSelectionViewOpen: Boolean = true,
    @Json(name = "cdcPfl") var codecProfile: Int = 0,
    @Json(name = "cdcLvl") var codecLevel: Int = 0,
    @Json(name = "persist_beauty") var beautyPersistConfig: String? = null
)
