package app.commerce.tile

import kotlinx.serialization.Serializable

/**
* File:   BannerDataModel
* Use:    A tile's banner data (TileDataModel.bannerData); no caller reads a field of it
*
*/
@Serializable
class BannerDataModel
