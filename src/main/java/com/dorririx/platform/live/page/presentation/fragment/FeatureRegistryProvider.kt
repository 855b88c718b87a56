/*
 * Supplies the platform FeatureRegistry on each call by asking FeatureRegistriesComponentHolder
 * again, rather than keeping a reference of its own.
 */
package com.dorririx.platform.live.page.presentation.fragment

import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.lib_gating_api.FeatureRegistry

object FeatureRegistryProvider : () -> FeatureRegistry {
    override fun invoke(): FeatureRegistry {
        return FeatureRegistriesComponentHolder.getPlatform().getFeatureRegistry()
    }

}
