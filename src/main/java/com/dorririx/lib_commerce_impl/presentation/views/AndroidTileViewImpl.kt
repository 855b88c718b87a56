package com.dorririx.lib_commerce_impl.presentation.views

import com.dorririx.lib_commerce_api.presentation.AndroidTileView
import com.dorririx.lib_commerce_api.presentation.TileRepository
import tilelisteners.AnimationCallback
import tilelisteners.TileViewEventLogger

class AndroidTileViewImpl(tileViewEventLogger: TileViewEventLogger) : AndroidTileView, AnimationCallback {
    /**
     * Lazy because the factory reads tileViewModel and binding, which must both be set before
     * first use.
     */
    private val commonTileView by lazy(CommonTileViewFactory(this, tileViewEventLogger))
    internal lateinit var tileViewModel: TileRepository
}
