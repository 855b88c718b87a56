/*
 * Looks up the LiveRegistry from the platform feature registries component every time it is
 * invoked, without caching the result.
 */
package com.dorririx.platform.live.page.presentation.fragment

import registry.LiveRegistry
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder

object LiveFeatureRegProvider : () -> LiveRegistry {
    override fun invoke(): LiveRegistry {
        return FeatureRegistriesComponentHolder.getPlatform().getLiveRegistry()
    }

}
