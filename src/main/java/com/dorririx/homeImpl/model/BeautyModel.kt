/*
 * A beauty setting with a fixed id and name and a mutable intensity and thumbnail, mapped to JSON
 * keys through Moshi.
 */
package com.dorririx.homeImpl.model

import com.dorririx.common.extentions.DeepCopyable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BeautyModel(
    @Json(name = "id") val id: String,
    @Json(name = "name") val displayName: String,
    @Json(name = "intensity") var intensity: Float,
    @Json(name = "thumbnailUrl") var thumbnailUrl: String
) : DeepCopyable<BeautyModel> {
    /**
     * Returns a separate instance, so setting intensity on the copy leaves the original unchanged.
     */
    override fun deepCopy(): BeautyModel {
        return BeautyModel(id, displayName, intensity, thumbnailUrl)
    }
}
