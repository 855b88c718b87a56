/*
 * Wires the feature from the host's dependencies. Each androidTileView call builds a fresh
 * AndroidTileViewImpl with an empty TileViewEventLogger object and its own TileViewModelImpl over
 * the client from provideNetworkClientNew. inject gives readers the host context, and
 * localJsonReader is built lazily through that same component.
 */
package com.dorririx.lib_commerce_impl.di

import com.dorririx.core_networking.AssetJsonReader
import com.dorririx.lib_commerce_api.presentation.AndroidTileView
import com.dorririx.lib_commerce_impl.presentation.viewModel.TileViewModelImpl
import com.dorririx.lib_commerce_impl.presentation.views.AndroidTileViewImpl
import di.CacheOwner
import tilelisteners.TileViewEventLogger

class CommerceTileTilesModule(private val dependencies: CommerceTileFeatureDependencies) : CacheOwner {
    internal var component: CommerceTileComponent = object : CommerceTileComponent {
        override fun androidTileView(): AndroidTileView =
            AndroidTileViewImpl(object : TileViewEventLogger {}).also {
                // Set here, before the view is used, because initialize and the view's lazy
                // helpers read it.
                it.tileViewModel = TileViewModelImpl(dependencies.provideNetworkClientNew())
            }

        override fun inject(reader: AssetJsonReader) {
            reader.context = dependencies.getContext()
        }
    }

    internal val localJsonReader: AssetJsonReader by lazy(LocalJsonReaderFactory(this))
}
