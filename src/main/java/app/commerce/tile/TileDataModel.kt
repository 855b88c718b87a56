package app.commerce.tile

import kotlinx.serialization.Serializable

/**
* File:   TileDataModel
* Use:    Data model for tile data
*
*/
@Serializable
data class TileDataModel(
    val bannerData: BannerDataModel?,
    val deeplink: String?,
    val text: String?,
    val subText: TileSubTextModel?,
    val subType: String?,
    val cta: TileCtaModel?,
    val url: String?
)
