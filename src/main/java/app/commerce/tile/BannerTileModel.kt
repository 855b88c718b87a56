package app.commerce.tile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
* File:   BannerTileModel
* Use:    A tile of type "banner_tile", its data a TileDataModel
*
*/
@Serializable
@SerialName("com.dorririx.lib_commerce_api.data.BannerTileModel")
data class BannerTileModel(
    override val id: String?,
    @SerialName("ty") override val ty: String?,
    override val data: TileDataModel?,
) : BannerTile() {
    override val dataType: String = ""
    @SerialName("isPinned") override var isPinned: Boolean = false
}
