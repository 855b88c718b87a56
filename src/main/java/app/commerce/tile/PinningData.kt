package app.commerce.tile

/**
* File:   PinningData
* Use:    The tile pinned on the stream (TileViewGroup.setPinningData); empty without a tile id
*
*/
data class PinningData(val tileId: String?) {
    fun hasData(): Boolean = !tileId.isNullOrEmpty()
}
