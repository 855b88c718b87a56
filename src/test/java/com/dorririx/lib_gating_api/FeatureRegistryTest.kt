package com.dorririx.lib_gating_api

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.dorririx.lib_gating_impl.FeatureMapHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeatureRegistryTest {

    private class LiveFlags(environment: FeatureEnvironment, prefs: SharedPreferences, holder: FeatureMapHolder) :
        PreferenceFeatureRegistry(environment, prefs, holder) {
        val liveGate by registerRemoteFeature(true, "GATE-1", "Is Live Enabled", "liveGate", false, Flavor.BooleanFlavor, false)
        val pageSize by registerRemoteFeature(true, "GATE-2", "Page size", "pageSize", false, Flavor.IntFlavor, "12")
    }

    private val environment = object : FeatureEnvironment {
        override val isDebugBuild = false
    }

    @Test
    fun featuresGiveTheirDefaultUntilARemoteValueIsApplied() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("gating", Context.MODE_PRIVATE)
        val holder = FeatureMapHolder()
        val flags = LiveFlags(environment, prefs, holder)
        val registry = FeatureRegistry.create(environment, FeatureObserverHub.Builder().build(), holder)

        assertFalse(flags.liveGate.isEnabled)
        assertNull(flags.pageSize.stringValue)
        assertEquals(12, flags.pageSize.getInt())

        registry.updateRemoteFeature("liveGate", true.booleanFlavor())
        registry.updateRemoteFeature("pageSize", 30.intFlavor())

        assertTrue(flags.liveGate.isEnabled)
        assertEquals("30", flags.pageSize.stringValue)
        assertEquals(30, flags.pageSize.getInt())
    }
}
