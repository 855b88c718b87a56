package com.dorririx.platform.live.page.presentation.fragment

import app.gating.LiveFeatureGates
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import config.LiveRevampConfig

/**
 * Every switch of the revamp follows the one remote flag liveRevampV1.
 */
class LiveRevampConfigImpl : LiveRevampConfig {

    private val liveFeatureGates: LiveFeatureGates by lazy {
        FeatureRegistriesComponentHolder.getComponent().liveFeatureGates
    }

    override fun isRevampEnabled(): Boolean = liveFeatureGates.liveRevampV1.isEnabled

    override fun isCartEnabled(): Boolean = isRevampEnabled()

    override fun isRotationEnabled(): Boolean = isRevampEnabled()

    override fun shouldPassTouchWhenScrollEnds(): Boolean = isRevampEnabled()

    override fun isAutoFullScreenEnabled(): Boolean = isRevampEnabled()
}
