package com.dorririx.launcher

import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.lib_gating_api.MutableFeature
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * From the program's start (as AppLauncherStartTest): the app's flag defaults
 * (FeatureFlagDefaults, applied by MyApplication) reach the flag groups the screens read. The
 * Room store, ProfanityDatabase, runs in ProfanityFetchStartTest.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class CoreInfraStartTest {

    private val liveTabFlag
        get() = FeatureRegistriesComponentHolder.component.liveTabFeatures.liveTab as MutableFeature

    @Test
    fun theStartGivesTheAppLevelFlagsTheAppsDefaults() {
        val flags = FeatureRegistriesComponentHolder.component.appLevelFeatures

        // Registered off; the app's defaults switch them on as a remote value does
        assertTrue(flags.isSelfieEnabled.isEnabled)
        assertTrue(flags.isCreateTabEnabled.isEnabled)
        // A flag the defaults leave alone keeps its registered value
        assertFalse(liveTabFlag.isEnabled)
    }
}
