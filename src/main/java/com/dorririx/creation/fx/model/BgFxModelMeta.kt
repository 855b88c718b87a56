/*
 * Holds a background effect's resource maps and filter keys, extending SceneResourceModelMeta with
 * its resources map.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BgFxModelMeta(
    @Json(name = "resources") override val resources: Map<String, String>? = null,
    @Json(name = "filterModelKeys") var filterModelKeys: List<String>? = null
) : SceneResourceModelMeta(resources) {

    @Json(name = "downloadedResources")
    override var downloadedResources: Map<String, String>? = null

    companion object {
        /**
         * Builds a meta for local media: the path is stored under the bg_res key of
         * downloadedResources, and requiredModelResources is set to an empty list.
         */
        fun fromLocalMediaPath(localMediaPath: String): BgFxModelMeta {
            val bgFxModelMeta = BgFxModelMeta()
            bgFxModelMeta.downloadedResources = mapOf("bg_res" to localMediaPath)
            bgFxModelMeta.requiredModelResources = ArrayList()
            return bgFxModelMeta
        }
    }
}
