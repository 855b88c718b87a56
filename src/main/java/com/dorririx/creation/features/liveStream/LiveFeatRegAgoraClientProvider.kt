/*
 * Function object that looks up the AgoraNetworkClient through the feature-registry component
 * holder on each call, with no caching here.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import registries.AgoraNetworkClient

object LiveFeatRegAgoraClientProvider : () -> AgoraNetworkClient {
    override fun invoke(): AgoraNetworkClient = FeatureRegistriesComponentHolder.provider().agoraNetworkClient()
}
