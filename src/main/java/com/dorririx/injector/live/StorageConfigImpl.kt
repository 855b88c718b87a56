/*
 * Supplies a SessionInfo named "release" backed by the storage feature registry. isEnabled and
 * isVisible query the registry's gates on every read. count comes from a lazy limit fixed at first
 * access, so a flag flipped afterwards keeps the earlier null or 50.
 */
package com.dorririx.injector.live

import app.config2.SessionInfo
import app.settings.isFeatureAltEnabled
import app.settings.isFeatureBothEnabled
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder

class StorageConfigImpl : SessionInfo {
    override val name = "release"

    override val isEnabled: Boolean
        get() = FeatureRegistriesComponentHolder.component.storageFeatReg().enabledGate().isEnabled

    override val count: Long?
        get() = previousCountLimit

    override val isVisible: Boolean
        get() = FeatureRegistriesComponentHolder.component.storageFeatReg().visibilityGate().isEnabled

    // No limit while either storage variant is switched on
    private val previousCountLimit: Long? by lazy {
        if (isFeatureAltEnabled(FeatureRegistriesComponentHolder.component.storageFeatReg()) || isFeatureBothEnabled(FeatureRegistriesComponentHolder.component.storageFeatReg())) {
            null
        } else 50L
    }

    companion object
}
