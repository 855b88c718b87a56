/*
 * Returns the mutable features registry of the feature registries component, read afresh from its
 * holder on every invoke.
 */
package com.dorririx.injector

import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.lib_gating_api.MutableFeaturesRegistry

object MutableFeaturesRegistryProvider : () -> MutableFeaturesRegistry {
    override fun invoke(): MutableFeaturesRegistry =
        FeatureRegistriesComponentHolder.instance.component.mutableFeaturesRegistry
}
