package com.dorririx.lib_commerce_api.presentation

import android.view.ViewGroup
import app.commerce.tile.PinningData
import app.commerce.tile.TilesInitData
import tilelisteners.AnimationCallback
import tilelisteners.SocialProofingDataListener
import tilelisteners.TileClickListener

/**
 * TileViewGroup forwards all its setters to an instance.
 */
interface AndroidTileView : TileViewActions {
    fun setTileInitData(tilesInitData: TilesInitData)
    fun setPinningData(data: PinningData?)
    fun setSocialProofingDataListener(dataListener: SocialProofingDataListener?)
    fun setTileClickListeners(tileViewClickListener: TileClickListener)
    fun setAnimationCallback(callback: AnimationCallback)

    /** Lays the tile list out inside [parent], the group. */
    fun initialize(parent: ViewGroup)

    /** The stream whose tiles are shown; its tiles are fetched under it. */
    fun setStreamKey(key: String)

    fun onStart()

    fun onStop()

    /** Fetches the stream's tiles and shows them. */
    suspend fun fetchTiles()
}
