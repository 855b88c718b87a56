package com.dorririx.creation.data.models

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// ---------- DATA MODELS (Moshi + Keep) ----------

@JsonClass(generateAdapter = true) @Keep
data class ProfileStoryItemResponse(
    @Json(name = "id") val id: String,
    @Json(name = "thUrl") val imageUrl: String
)
