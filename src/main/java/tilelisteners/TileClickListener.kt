package tilelisteners

/**
 * Told when a commerce tile is clicked (TileViewGroup.setTileClickListeners).
 */
interface TileClickListener {
    fun onTileClicked(deeplinkUrl: String, title: String?)
}
