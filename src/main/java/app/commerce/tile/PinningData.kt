package app.commerce.tile

/**
* File:   PinningData
* Use:    The tile pinned on the stream (TileViewGroup.setPinningData) with its pin details; empty
*         without a tile id
*
*/
data class PinningData(val tileId: String?, val pinDetails: String? = null) {
    fun hasData(): Boolean = !tileId.isNullOrEmpty()
}
