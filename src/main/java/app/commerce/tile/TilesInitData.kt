package app.commerce.tile

/**
* File:   TilesInitData
* Use:    What the tile group is started with (TileViewGroup.setTileInitData): the viewer, and
*         whether recommendation tiles are fetched through the BFF
*
*/
data class TilesInitData(
    val userId: String?,
    val forceToBFF: Boolean?
)
