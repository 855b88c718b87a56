package com.dorririx.lib_commerce_api.presentation

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import tilelisteners.AnimationCallback
import tilelisteners.SocialProofingDataListener
import tilelisteners.TileClickListener
import app.commerce.tile.PinningData
import app.commerce.tile.TilesInitData

class TileViewGroup(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    /**
     * Built on first access rather than in the constructor, so the factory gets a fully built
     * group.
     */
    private val shimmerView by lazy(ShimmerViewFactory(this))

    /**
     * Must be assigned before any setter below is called. Every setter delegates here, and an
     * unset value throws.
     */
    lateinit var androidTileView: AndroidTileView

    /**
     * For initial tile data to be passed
     */
    fun setTileInitData(tilesInitData: TilesInitData) = androidTileView.setTileInitData(tilesInitData)

    /**
     * Set pinned tile view data
     */
    fun setPinningData(data: PinningData?) = androidTileView.setPinningData(data)

    /**
     * Set the social proofing data listener
     */
    fun setSocialProofingDataListener(dataListener: SocialProofingDataListener?) =
        androidTileView.setSocialProofingDataListener(dataListener)

    /**
     * Set tile view click listeners
     */
    fun setTileClickListeners(tileViewClickListener: TileClickListener) {
        androidTileView.setTileClickListeners(tileViewClickListener)
    }

    /**
     * Set animation callback
     */
    fun setAnimationCallback(callback: AnimationCallback) {
        androidTileView.setAnimationCallback(callback)
    }

    /** Lays the tile list out in this group; the tile view must be set first. */
    fun initialize() = androidTileView.initialize(this)

    fun setStreamKey(key: String) = androidTileView.setStreamKey(key)

    fun onStart() = androidTileView.onStart()

    fun onStop() = androidTileView.onStop()

    suspend fun fetchTiles() = androidTileView.fetchTiles()
}
