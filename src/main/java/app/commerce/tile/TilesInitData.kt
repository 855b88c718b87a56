package app.commerce.tile

/**
* File:   TilesInitData
* Use:    What the tile group is started with (TileViewGroup.setTileInitData): the stream and its
*         creator, the path the tiles are fetched from, whether recommendation tiles are fetched
*         through the BFF, and the viewer
*
*/
data class TilesInitData(
    val streamId: String?,
    val channelId: String?,
    val streamOrigin: String?,
    val creatorId: String?,
    val path: String?,
    val forceToBFF: Boolean?,
    val userId: String?
)
