package com.dorririx.videoCachingImp.di

import media.cache.MediaCache

/**
 * Builds [VideoCacheComponent] from its module and dependencies, as Dagger does for the
 * component's declaration. Bindings are unscoped: each getMediaCache builds a new cache manager.
 */
class VideoCacheComponentBuilder private constructor() {
    private var dependencies: VideoCacheDependencies? = null
    private var module: VideoCacheModule? = null

    fun dependencies(dependencies: VideoCacheDependencies) = apply { this.dependencies = dependencies }

    fun module(module: VideoCacheModule) = apply { this.module = module }

    fun build(): VideoCacheComponent {
        val dependencies = checkNotNull(dependencies) { "VideoCacheDependencies must be set" }
        return VideoCacheComponentImpl(module ?: VideoCacheModule(), dependencies)
    }

    private class VideoCacheComponentImpl(
        private val module: VideoCacheModule,
        private val dependencies: VideoCacheDependencies,
    ) : VideoCacheComponent() {
        override fun getMediaCache(): MediaCache {
            val context = dependencies.context
            return module.createCacheDataSourceFactory(
                module.createBandwidthMeter(context),
                module.createHttpDataSourceFactory(context, module.createOkHttpClient()),
                dependencies.cache
            )
        }
    }

    companion object {
        fun builder() = VideoCacheComponentBuilder()
    }
}
