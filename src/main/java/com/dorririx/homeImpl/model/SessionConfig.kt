/*
 * Holds per-session UI and codec settings plus an optional persisted beauty string. Every property
 * is mutable and has a default, with the speed selection view open by default.
 */
package com.dorririx.homeImpl.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SessionConfig(
    @Json(name = "issvo")
    var isSpeedSelectionViewOpen: Boolean = true,
    @Json(name = "cdcPfl")
    var codecProfile: Int = 0,
    @Json(name = "cdcLvl")
    var codecLevel: Int = 0,
    @Json(name = "persist_beauty")
    var beautyPersistConfig: String? = null
)
