package com.dorririx.common.live2.rtmmodel

import com.google.gson.annotations.SerializedName

/**
 * The commerce tile the host pinned on the stream (the channel's "pinnedProduct" attribute), as
 * TileWidgetView.applyPinning hands it to the tile group: the tile's id and the pin's details.
 */
data class PinnedTileModel(
    @SerializedName("tileId") private val tileId: String?,
    @SerializedName("pinDetails") private val pinDetails: String?
) {
    fun tileId(): String? = tileId

    fun pinDetails(): String? = pinDetails
}
