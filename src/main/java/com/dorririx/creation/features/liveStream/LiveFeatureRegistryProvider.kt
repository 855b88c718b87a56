/*
 * Supplies the Agora network client, fetched on every call from the feature-registries component
 * holder instead of being stored here.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import liveregistry.AgoraNetworkClient

object LiveFeatureRegistryProvider : () -> AgoraNetworkClient {
    override fun invoke(): AgoraNetworkClient {
        return FeatureRegistriesComponentHolder.get().agoraNetworkClient()
    }
}
