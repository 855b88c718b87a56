/*
 * Wraps VideoCacheComponent.get in a ComponentHolder, so initialize installs the dependencies
 * provider and both getters read the component from that holder.
 */
package com.dorririx.videoCachingImp.di

import media.cache.CacheProvider
import di.ComponentHolder

/**Holder to hold already created Cachecomponent
 * To avoid multiple creations of Cache component
 * */
object VideoCacheComponentHolder {

    private val componentSingleton = ComponentHolder<
            CacheProvider, VideoCacheDependencies, VideoCacheComponent>({
        VideoCacheComponent.get(it)
    })

    fun getCacheProvider(): CacheProvider = getSharedComponent()

    fun getSharedComponent(): VideoCacheComponent {
        return componentSingleton.component
    }

    /**
     * The factory lambda above needs a VideoCacheDependencies to pass to VideoCacheComponent.get,
     * and this provider is the only shown way to supply one.
     */
    fun initialize(dependenciesProvider: () -> VideoCacheDependencies) {
        componentSingleton.dependencyProvider = dependenciesProvider
    }
}
