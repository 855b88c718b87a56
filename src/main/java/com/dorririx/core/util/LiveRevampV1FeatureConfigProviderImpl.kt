/*
 * Implements TipState by reporting the liveRevampV1 gate, unless forceDisabled is set, for all
 * three states, so active, dismissed and completed always return the same value.
 */
package com.dorririx.core.util

import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import app.gating.LiveFeatureGates
import app.sticker.TipState

class LiveRevampV1FeatureConfigProviderImpl : TipState {

    /**
     * The gate registry is resolved on the first query, not when the object is built.
     */
    private val liveFeatureRegistry: LiveFeatureGates by lazy {
        FeatureRegistriesComponentHolder.getComponent().liveFeatureGates
    }

    private var forceDisabled = false

    private val isLiveRevampEnabled: Boolean
        get() = liveFeatureRegistry.liveRevampV1.isEnabled && !forceDisabled

    override fun isActive(): Boolean = isLiveRevampEnabled

    override fun isDismissed(): Boolean = isLiveRevampEnabled

    override fun isCompleted(): Boolean = isLiveRevampEnabled
}
