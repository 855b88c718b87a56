package com.dorririx.lib_commerce_impl.di

import com.dorririx.core_networking.AssetJsonReader
import di.CacheOwner

class CommerceTileTilesModule : CacheOwner {
    internal lateinit var component: CommerceTileComponent

    /**
     * Lazy, so component must be set first. Built once and shared.
     */
    internal val localJsonReader: AssetJsonReader by lazy(LocalJsonReaderFactory(this))
}
