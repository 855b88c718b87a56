/*
 * Describes one background effect as an FxModel that Moshi reads from and writes to JSON, with
 * defaults for meta, server id, track name and label. The companion builds fixed instances from
 * resource-derived strings: an add-background entry wrapped in a CategoryItem, and a no-background
 * default.
 */
package com.dorririx.creation.fx.model

import com.dorririx.core.util.ResourceUtils
import com.dorririx.creation.R
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import vh.CategoryItem

@JsonClass(generateAdapter = true)
data class BgFxModel(
    @Json(name = "id") override val id: String,
    @Json(name = "name") override val name: String,
    @Json(name = "thumbnail_url") override val thumbnailUrl: String,
    @Json(name = "meta") override val meta: BgFxModelMeta = BgFxModelMeta(),
    @Json(name = "server_id") val serverId: String = "NA",
    @Json(name = "track_name") override val trackName: String = name,
    @Json(name = "label") override val label: String? = null
): FxModel {

    /**
     * True only while serverId holds its "NA" default, which the constructor supplies when no
     * server id is given.
     */
    fun isServerIdNA() = serverId == "NA"

    companion object {

        private val addBgModel: BgFxModel = BgFxModel(
            "BG_FX_ADD_BG",
            ResourceUtils.resIdToString(R.string.add_bg),
            ResourceUtils.resIdToString(R.drawable.ic_add_bg)
        )

        @JvmField
        val defaultBgModel: BgFxModel = BgFxModel(
            "DEFAULT_BACKGROUND",
            "No Background",
            ResourceUtils.resIdToString(R.drawable.lut_ph_normal)

        )

        /**
         * Wraps the private add-background model in a CategoryItem, with 125 and the id string
         * passed as given.
         */
        @JvmField
        val addBgModelTypedObject: CategoryItem = CategoryItem(
            125,
            addBgModel,
            "BG_FX_ADD_BG"
        )
    }

}
