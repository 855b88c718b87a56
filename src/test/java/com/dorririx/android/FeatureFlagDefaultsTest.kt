package com.dorririx.android

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.FeatureObserverHub
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeatureFlagDefaultsTest {

    private val release = object : FeatureEnvironment {
        override val isDebugBuild = false
    }

    private class AppFlags(environment: FeatureEnvironment, context: Context, holder: FeatureMapHolder) :
        PreferenceFeatureRegistry(environment, context.getSharedPreferences("flags", Context.MODE_PRIVATE), holder) {
        val selfie by registerRemoteFeature(true, "APP-1", "Selfie", "appLevelSelfieEnabled", false, Flavor.BooleanFlavor, false)
        val splashAnimation by registerRemoteFeature(true, "APP-2", "Splash animation", "appLevelSplashAnimationEnabled", false, Flavor.BooleanFlavor, true)
    }

    @Test
    fun startUpDefaultsSwitchTheRemoteFlags() {
        val holder = FeatureMapHolder()
        val flags = AppFlags(release, RuntimeEnvironment.getApplication(), holder)
        assertFalse(flags.selfie.isEnabled)

        FeatureFlagDefaults().applyDefaults(FeatureRegistry.create(release, FeatureObserverHub.Builder().build(), holder))

        assertTrue(flags.selfie.isEnabled)
        assertFalse(flags.splashAnimation.isEnabled)
    }
}
