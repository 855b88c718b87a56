/*
 * Supplies Koral feature dependencies, backing the surface endpoint with LivePollsEndpoint and
 * keeping the provider it was created with.
 */
package com.dorririx.injector

import com.inmobi.koral.SurfaceKoralEndpoint
import com.inmobi.koral.di.KoralFeatureDependencies
import com.dorririx.injector.sdk.LivePollsEndpoint
import di.Dependencies
import di.Provider

// componentTarget class with ref to componentHost
class KoralDependenciesImpl(
    private val dependencyHolder: Provider<KoralFeatureDependencies>,
) : KoralFeatureDependencies {

    /**
     * A new LivePollsEndpoint is built on every call; nothing is cached.
     */
    override fun getSurfaceKoralEndpoint(): SurfaceKoralEndpoint = LivePollsEndpoint()

    /**
     * Returns the constructor's provider, typed as Provider<out Dependencies>.
     */
    fun getDependencyHolder(): Provider<out Dependencies> = dependencyHolder
}
