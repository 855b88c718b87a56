package com.dorririx.creation.features.liveStream.service

import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import mapper.liveConfigOf

/**
 * The RTC provider's project (AgoraAPIClient): the live client's app id (the live config's
 * "appId", as the live client starts with) and the cloud player API's address.
 */
object AgoraConfig {
    private const val BASE_URL = "https://api.agora.io/"

    fun getAppId(): String = liveConfigOf(FeatureRegistriesComponentHolder.getComponent().liveFeatureGates)

    fun getBaseUrl(): String = BASE_URL
}
