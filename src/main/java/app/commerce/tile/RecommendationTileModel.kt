package app.commerce.tile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
* File:   RecommendationTileModel
* Use:    A tile of type "recom_tile"; its data's url is where the recommended tiles are fetched
*
*/
@Serializable
@SerialName("com.dorririx.lib_commerce_api.data.RecommendationTileModel")
data class RecommendationTileModel(
    override val id: String?,
    @SerialName("ty") override val ty: String?,
    override val data: TileDataModel?,
) : BannerTile() {
    override val dataType: String = ""
    @SerialName("isPinned") override var isPinned: Boolean = false
}
