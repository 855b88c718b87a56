package com.dorririx.launcher

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.PagingData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import app.story2.UserSession
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.util.LoginUtils
import com.dorririx.lib_gating_api.booleanFlavor
import com.dorririx.platform.explore.BellaVoSectionViewModel
import com.inmobi.koral.IKoralSDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/**
 * Issue 9, job 4 (explore's view model on the started app; BellaVoSectionFragment waits for its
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
        UserSession.getInstance().loginWithJson(JSONObject("""{"id":"u-7","username":"ravi"}"""), LoginUtils.LoginMode.phonelogin)
        return ViewModelProvider(viewModels, ViewModelProvider.NewInstanceFactory())[BellaVoSectionViewModel::class.java]
    }

    private fun <T : Any> shown(viewModel: BellaVoSectionViewModel, data: Flow<PagingData<T>>): AsyncPagingDataDiffer<T> {
        val differ = AsyncPagingDataDiffer(object : DiffUtil.ItemCallback<T>() {
            override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem === newItem
            override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
        }, object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {}
            override fun onRemoved(position: Int, count: Int) {}
            override fun onMoved(fromPosition: Int, toPosition: Int) {}
            override fun onChanged(position: Int, count: Int, payload: Any?) {}
        }, Dispatchers.Main, Dispatchers.Main)
        viewModel.viewModelScope.launch { data.collectLatest(differ::submitData) }
        return differ
    }

    @After
    fun tearDown() {
        viewModels.clear()
        registry().updateRemoteFeature("vibesConfig", false.booleanFlavor())
        registry().updateRemoteFeature("liveTab", false.booleanFlavor())
        liveServer.close()
        IKoralSDK.destroy()
        UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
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
        val sections = shown(viewModel, viewModel.getSectionsData())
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
