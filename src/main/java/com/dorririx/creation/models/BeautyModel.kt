/*
 * Carries a beauty option's id, name, adjustable intensity and thumbnail URL, serialized with
 * Moshi.
 */
package com.dorririx.creation.models

import com.dorririx.common.extentions.DeepCopyable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BeautyModel (
    @Json(name = "id")
    val id: String,
    @Json(name = "name")
    val displayName: String,
    @Json(name = "intensity")
    var intensity: Float,
    @Json(name = "thumbnailUrl")
    val thumbnailUrl: String
): DeepCopyable<BeautyModel> {
    override fun deepCopy(): BeautyModel {
        // Intensity is the only var, so a fresh instance lets callers adjust it independently.
        return BeautyModel(id, displayName, intensity, thumbnailUrl)
    }
}
