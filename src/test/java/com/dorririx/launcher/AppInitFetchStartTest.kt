package com.dorririx.launcher

import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.homeImpl.activity.SplashActivity
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * From the program's start: the splash fetches the app-init config from the server
 * (/v1/app/init; inline, the worker flag being off) and applies its features to the app's flags.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class AppInitFetchStartTest {

    private val ageGate get() = FeatureRegistriesComponentHolder.component.ageGatingFeatureFlags.ageGatingFeat

    @Test
    fun theSplashFetchesTheInitConfigAndAppliesIt() {
        gateOff()
        LoginServer { path, _ ->
            if (!path.startsWith("/v1/app/init")) MockResponse().setResponseCode(404)
            else loginAnswer("""{"data":{"features":[{"ty":"ageGating","enable":true}]}}""")
        }.use { server ->
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            idleUntil { ageGate.isEnabled }

            assertTrue(server.requests.toString(), server.requests.any { it.startsWith("/v1/app/init ") })
            assertTrue(ageGate.isEnabled)
        }
    }

    // The flags outlive a test in the shared sandbox
    @After
    fun gateOff() = applyInitConfig("""{"data":{"features":[{"ty":"ageGating","enable":false}]}}""")
}
