package com.dorririx.lib_common.di

import di.CacheOwner
import resource.ResourceProvider

/**
 * Gives access to the ResourceProvider that ResourceProviderModule builds from the Application.
 */
interface ResourceProviderComponent: CacheOwner {
    fun getResourceProvider(): ResourceProvider

    /** getResourceProvider() under the name most callers use. */
    fun resourceProvider(): ResourceProvider = getResourceProvider()
}
