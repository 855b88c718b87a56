package com.dorririx.lib_commerce_impl.presentation.views

import tilelisteners.TileViewEventLogger

class CommonTileViewFactory(
    private val view: AndroidTileViewImpl,
    private val tileViewEventLogger: TileViewEventLogger
) : () -> CommonTileViewImp {
    override fun invoke(): CommonTileViewImp {
        // Reads tileViewModel when called, so it must be assigned before commonTileView is first
        // used. The tile view shows what the common view hands it.
        return CommonTileViewImp(
            view.tileViewModel, view,
            tileViewEventLogger
        )
    }
}
