/*
 * Holds a storage count limit computed once on first read from the storage feature registry, so
 * later flag changes never alter the cached 50L or null.
 */
package com.dorririx.injector.live

import app.settings.isFeatureAltEnabled
import app.settings.isFeatureBothEnabled
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder

// No limit while either storage variant is switched on
internal val storageConfigDebugPreviousCountLimit: Long? by lazy {
    if (isFeatureAltEnabled(FeatureRegistriesComponentHolder.component.storageFeatReg()) || isFeatureBothEnabled(FeatureRegistriesComponentHolder.component.storageFeatReg())) {
        null
    } else 50L
}
