/*
 * Holds a filter's LUT image URL and resource map, plus local download paths and an intensity,
 * under fixed JSON names for Moshi.
 */
package com.dorririx.creation.fx.model

import com.dorririx.common.utils.isLocalFilePath
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FilterModelMeta (
    @Json(name = "lutImageUrl") val lutImageUrl: String? = null,
    @Json(name = "resources") override var resources: Map<String, String>? = null
) : SceneResourceModelMeta(resources = resources) {
    /**
     * Only the two constructor properties take part in the data class's equals, hashCode, copy and
     * toString; the body properties do not.
     */
    @Json(name = "downloadedLutImagePath")
    var downloadedLutImagePath: String? = null
    get() {
        // Falls back to lutImageUrl when no downloaded path has been set
        if (field.isNullOrBlank()) {
            // The getter writes back to the field, so the first read after a blank value keeps
            // either the local lutImageUrl or null.
            field = if (lutImageUrl.isLocalFilePath()) lutImageUrl else null
        }
        return field
    }

    @Json(name = "downloadedResources") override var downloadedResources: Map<String, String>? = null

    /**
     * The JSON name differs from the property name, so both adapters must use
     * "downloadedSTLutZipPath".
     */
    @Json(name = "downloadedSTLutZipPath")
    var downloadedSTLutPath: String? = null

    @Json(name = "intensity")
    var intensity: Float = 1.0f
}
