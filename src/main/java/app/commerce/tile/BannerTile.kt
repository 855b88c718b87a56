package app.commerce.tile

/**
* File:   BannerTile
* Use:    Base of the tiles in a TileListModel; TileTypeSerializer picks the subclass from "ty"
*
*/
abstract class BannerTile {
    abstract val id: String?
    abstract val ty: String?
    abstract val data: Any?
    abstract val dataType: String
    abstract var isPinned: Boolean
}
