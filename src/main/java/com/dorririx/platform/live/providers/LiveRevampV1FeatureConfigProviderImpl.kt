/*
 * Answers the live revamp configuration queries from a feature registry that is fetched lazily
 * from a component holder. Every getter except getIsLiveTrayIconEnabled returns the same
 * personality revamp flag. All getters return false while isBlocked is true, which starts false.
 */
package com.dorririx.platform.live.providers

import aj.FeatureRegistry4
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import ti.LiveRevampConfig

internal class LiveRevampV1FeatureConfigProviderImpl : LiveRevampConfig {

    /**
     * The registry is fetched on the first flag read rather than at construction, so the component
     * holder must be ready by then. The default lazy delegate makes that first fetch thread-safe.
     */
    private val liveFeatReg: FeatureRegistry4 by lazy {
        FeatureRegistriesComponentHolder.getComponent().liveFeatureRegistryPresenter()
    }

    private var isBlocked = false

    private fun isFeatureEnabled(): Boolean {
        // The flag is read again on every call and never cached, so a change in the registry shows
        // on the next query.
        return liveFeatReg.personalityExpRevampV1().isEnabled() && !isBlocked
    }

    override fun getTrayIconConfig(): Boolean {
        return isFeatureEnabled()
    }

    override fun getCohostConfig(): Boolean {
        return isFeatureEnabled()
    }

    override fun getLiveSdkConfig(): Boolean {
        return isFeatureEnabled()
    }

    override fun showBottomSheetLooks(): Boolean {
        return isFeatureEnabled()
    }

    override fun showBottomSheetContortion(): Boolean {
        return isFeatureEnabled()
    }

    override fun showBottomSheetTune(): Boolean {
        return isFeatureEnabled()
    }

    override fun showBottomSheetInfo(): Boolean {
        return isFeatureEnabled()
    }

    override fun showBottomSheetLink(): Boolean {
        return isFeatureEnabled()
    }

    override fun showBottomSheetGift(): Boolean {
        return isFeatureEnabled()
    }

    override fun showBottomSheetContortionTip(): Boolean {
        return isFeatureEnabled()
    }

    override fun showBottomSheetLaunchPad(): Boolean {
        return isFeatureEnabled()
    }

    /**
     * Uses the home player flag instead of the revamp flag the other getters use, but obeys the
     * same isBlocked override.
     */
    override fun getIsLiveTrayIconEnabled(): Boolean {
        return liveFeatReg.ivHomePlayerConfig().isEnabled() && !isBlocked
    }
}
