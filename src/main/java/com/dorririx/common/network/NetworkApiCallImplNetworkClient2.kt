package com.dorririx.common.network

import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.core_networking.NetworkClientNew

/**
 * Get NetworkClient instance (lazy, cached)
 */
internal val NetworkApiCallImpl.networkClient: NetworkClientNew by lazy {
    // The lazy delegate is top-level, so every instance shares one client. This throws if no
    // dependency provider is registered.
    val dependencyProvider = CommonComponentHolder.getDependenciesProvider()!!
    dependencyProvider().networkClient
}
