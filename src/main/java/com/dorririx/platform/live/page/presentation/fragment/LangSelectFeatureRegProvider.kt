/*
 * Returns the LanguageSelectionRegistry by querying the platform registries component from
 * FeatureRegistriesComponentHolder each time it is invoked, holding no reference itself.
 */
package com.dorririx.platform.live.page.presentation.fragment

import registry.LanguageSelectionRegistry
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder

object LangSelectFeatureRegProvider : () -> LanguageSelectionRegistry {
    override fun invoke(): LanguageSelectionRegistry {
        return FeatureRegistriesComponentHolder.getPlatform().getLanguageSelectionRegistry()
    }

}
