package com.dorririx.launcher

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.lib_gating_api.booleanFlavor
import com.dorririx.platform.explore.BellaVoSectionViewModel
import com.inmobi.koral.IKoralSDK
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/**
 * Explore's view model on the started app (BellaVoSectionFragment waits for its
 * compose page): with vibes on, the feed of sections is paged from the vibes feed through the
 * Koin-bound remote source; a section's pager is made once per section; "logged in and live
 * disabled" needs both the flag and the live gate off.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class BellaVoSectionViewModelRulesTest {

    private fun feed(id: String, title: String) =
        """{"page":{"items":[{"id":"$id","title":"$title","data":{"section":{"next":"/live/explore/v1/section/$id?after=c1",
        "items":[{"itemId":"c1","streamId":"s1","isLive":true}]}}}]}}"""

    private val liveServer = ProfileServer { path ->
        when (path) {
            "/live/explore/v2/feed" -> feed("vib1", "Vibes now")
            else -> null
        }
    }

    private val viewModels = ViewModelStore()

    // The flags this test sets are registered when their registries are first made.
    private fun registry() = FeatureRegistriesComponentHolder.getComponent()
        .also { it.liveTabFeatures; it.featureFlags }.featureRegistry

    private fun startedViewModel(): BellaVoSectionViewModel {
        IKoralSDK.destroy()
        // The started app's context, which explore's page store opens its database with.
        FragmentUtils.appContext = RuntimeEnvironment.getApplication()
        liveServer.start()
        goOnline()
        signIn()
        return ViewModelProvider(viewModels, ViewModelProvider.NewInstanceFactory())[BellaVoSectionViewModel::class.java]
    }

    @After
    fun tearDown() {
        viewModels.clear()
        registry().updateRemoteFeature("vibesConfig", false.booleanFlavor())
        registry().updateRemoteFeature("liveTab", false.booleanFlavor())
        closeLive(liveServer)
    }

    @Test
    fun aSectionsPagerIsMadeByTheFirstCallForItsIdOnly() {
        val viewModel = startedViewModel()
        val pager = viewModel.getSectionPager(null, "/live/explore/v1/section/sec1?after=c1", "sec1")
        assertSame(pager, viewModel.getSectionPager(null, null, "sec1"))
    }

    @Test
    fun withVibesOnTheFeedComesFromTheVibesFeedThroughTheRemoteSource() {
        registry().updateRemoteFeature("vibesConfig", true.booleanFlavor())
        val viewModel = startedViewModel()
        val sections = viewModel.shown(viewModel.getSectionsData())
        idleUntil { sections.snapshot().items.isNotEmpty() }

        assertEquals(listOf("vib1"), sections.snapshot().items.map { it?.id })
        assertEquals(listOf("/live/explore/v2/feed"), liveServer.paths)
    }

    @Test
    fun liveCountsAsDisabledForALoggedInViewerOnlyWhenTheLiveGateIsOff() {
        val viewModel = startedViewModel()
        registry().updateRemoteFeature("liveTab", true.booleanFlavor())
        assertFalse(viewModel.isLoggedInAndLiveDisabled)
        viewModel.setLoggedInFlag(true)
        assertFalse(viewModel.isLoggedInAndLiveDisabled)
        registry().updateRemoteFeature("liveTab", false.booleanFlavor())
        assertTrue(viewModel.isLoggedInAndLiveDisabled)
        viewModel.setLoggedInFlag(null)
        assertFalse(viewModel.isLoggedInAndLiveDisabled)
    }
}
