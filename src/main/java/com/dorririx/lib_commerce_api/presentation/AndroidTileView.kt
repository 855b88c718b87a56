package com.dorririx.lib_commerce_api.presentation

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
}
