package app.commerce.tile

import kotlinx.serialization.Serializable

/**
* File:   TileListModel
* Use:    Data model for a list of tiles
*
*/
@Serializable
data class TileListModel(
    val tiles: MutableList<@Serializable(with = TileTypeSerializer::class) BannerTile>?,
    val switchTime: Long?
)
