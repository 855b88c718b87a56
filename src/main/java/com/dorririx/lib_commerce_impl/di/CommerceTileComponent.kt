package com.dorririx.lib_commerce_impl.di

import com.dorririx.core_networking.AssetJsonReader
import com.dorririx.lib_commerce_api.presentation.AndroidTileView

/**
 * Must be set on CommerceTileTilesModule before its factories run, since they all read it.
 */
interface CommerceTileComponent {
    /** A new tile view for one tile group, fetching its tiles through the module's client. */
    fun androidTileView(): AndroidTileView

    /** Hands the host's context to a reader of bundled JSON. */
    fun inject(reader: AssetJsonReader)

    companion object {
        /** A component over the given host's dependencies. */
        fun getComponent(dependencies: CommerceTileFeatureDependencies): CommerceTileComponent =
            CommerceTileTilesModule(dependencies).component
    }
}
