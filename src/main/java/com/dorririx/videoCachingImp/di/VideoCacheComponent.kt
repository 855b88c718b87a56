/*
 * Declares a Dagger component that builds the video cache graph from VideoCacheDependencies and
 * VideoCacheModule, exposes it as a CacheProvider, and keeps one lazily built instance in its
 * companion object.
 */
package com.dorririx.videoCachingImp.di

import media.cache.CacheProvider
import dagger.Component

/** Component with dependencies on
 * [VideoCacheDependencies]*/

@Component(dependencies = [VideoCacheDependencies::class], modules = [VideoCacheModule::class])
abstract class VideoCacheComponent : CacheProvider {

    companion object {
        private var instance: VideoCacheComponent? = null

        /** Singleton generator for [VideoCacheComponent]*/
        fun get(featureDependencies: VideoCacheDependencies): VideoCacheComponent {
            // Only the first call builds the component; later calls return the stored instance and
            // ignore the featureDependencies they are given.
            if (instance == null) {
                instance = VideoCacheComponentBuilder.builder()
                    .dependencies(featureDependencies)
                    .module(VideoCacheModule())
                    .build()
            }
            return instance!!
        }
    }
}
