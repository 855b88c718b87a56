package com.dorririx.lib_commerce_impl.di

import android.content.Context
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.lib_serialization.AppSerializer

/**
 * What the commerce tiles' component takes from its host (TileWidgetView): the host's context,
 * the serializer and the network client the tiles are fetched with.
 */
interface CommerceTileFeatureDependencies {
    fun getContext(): Context

    fun provideAppSerializer(): AppSerializer

    fun provideNetworkClientNew(): NetworkClientNew
}
