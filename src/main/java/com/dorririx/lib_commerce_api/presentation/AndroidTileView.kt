package com.dorririx.lib_commerce_api.presentation

/**
 * Adds nothing to TileViewActions. TileViewGroup forwards all its setters to an instance.
 */
interface AndroidTileView : TileViewActions
