/*
 * Lazy initializer for the module's localJsonReader: builds an AssetJsonReader and has the
 * component inject the host context.
 */
package com.dorririx.lib_commerce_impl.di

import com.dorririx.core_networking.AssetJsonReader

class LocalJsonReaderFactory(private val module: CommerceTileTilesModule) : () -> AssetJsonReader {
    override fun invoke(): AssetJsonReader {
        return AssetJsonReader().also { module.component.inject(it) }
    }
}
