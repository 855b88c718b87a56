package com.dorririx.launcher

import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.live.profanity.ProfanityDatabase
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.lib_gating_api.MutableFeature
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * Issue 4, jobs 8 and 9, from the program's start (as AppLauncherStartTest): the app's flag
 * defaults (FeatureFlagDefaults, applied by MyApplication) reach the flag groups the screens read,
 * and the profanity store (ProfanityDatabase, a Room database) that home opens when the live tab
 * and the profanity worker are switched on remotely stores the words and matches a text against
 * them.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class CoreInfraStartTest {

    private val profanityFlag
        get() = FeatureRegistriesComponentHolder.component.liveFeatureGates.workerFeature() as MutableFeature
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

    @Test
    fun theProfanityStoreHomeOpensMatchesTheStoredWords() {
        profanityFlag.booleanValue = true
        liveTabFlag.booleanValue = true
        goOnline()
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()

        // As the profanity worker stores the words the server sends
        val words = ProfanityDatabase.getDatabase(RuntimeEnvironment.getApplication()).getStopWordsDao()
        runBlocking { words.updateRecords(listOf("Scam", "fraud")) }

        assertTrue(runBlocking { words.findExactMatch("What a SCAM!") })
        assertFalse(runBlocking { words.findExactMatch("what a deal") })
        root.finish()
    }

    // The flags and the tab list outlive a test in the shared sandbox
    @After
    fun reset() {
        profanityFlag.booleanValue = false
        liveTabFlag.booleanValue = false
        HomeTabs.clearTabNames()
    }
}
