package com.dorririx.launcher

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.media3.ui.PlayerView
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.homeImpl.shop.HlsPlayer
import com.dorririx.lib_gating_api.booleanFlavor
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.live.page.data.dataclass.DynamicRefreshMeta
import com.dorririx.platform.live.page.presentation.viewmodel.LivePageViewModel
import com.dorririx.platform.rsdk.data.LivePageArgument
import com.inmobi.koral.IKoralSDK
import liveconfig.LiveWidgetViewConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/**
 * The live page's view model (on the started app; the page's own start test waits
 * for LivePageFragment): the page the view model pages in from a local live server publishes its
 * dynamic-refresh meta, the refresh channel is set up from it, and a refresh message naming a
 * stream now live sends the page's next refresh to that stream, only while the dynamic refresh
 * gate is on.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class LivePageViewModelRulesTest {

    private val liveServer = ProfileServer { path ->
        when (path) {
            "/live/consumption/v2/stream/s1" -> page("s1", "Evening show",
                ""","meta":{"dynamic-refresh":{"chid":"c1","stid":"s1","tokens":{"rtm":{"token":"tm","userHashId":"h1"},"rtc":{"token":"rt","userCommId":9}}}}""")
            "/live/consumption/v2/stream/s2" -> page("s2", "Late show", "")
            else -> null
        }
    }

    private fun page(stream: String, title: String, meta: String) =
        """{"gsc":"700","data":{"blocks":[{"id":"b-$stream","ty":"lst","time":5}],
        "det":{"b-$stream":{"ty":"lst","id":"$stream","streamId":"$stream","channelId":"c1","cb_user":"u1","title":"$title"},
        "u1":{"ty":"cb_user","id":"u1","username":"Asha"}}$meta}}"""

    private val viewModels = ViewModelStore()

    @After
    fun tearDown() {
        viewModels.clear()
        FeatureRegistriesComponentHolder.getComponent().featureRegistry
            .updateRemoteFeature("dynamicLiveRefresh", false.booleanFlavor())
        closeLive(liveServer)
    }

    @Test
    fun aRefreshMessageSendsTheNextRefreshToTheStreamNowLiveOnlyWhileTheGateIsOn() {
        IKoralSDK.destroy()
        liveServer.start().withBaseRemoteDataSource()
        goOnline()
        signIn()
        val viewModel = ViewModelProvider(viewModels, ViewModelProvider.NewInstanceFactory())[LivePageViewModel::class.java].apply {
            hlsPlayerController = HlsPlayer(null, null, null, null, null, null, PlayerView(RuntimeEnvironment.getApplication()), true)
            livePageArgument = LivePageArgument(Request(uri = LiveDeeplinkUtil.buildStreamDeeplink("s1")))
        }
        val metas = mutableListOf<DynamicRefreshMeta>()
        viewModel.refreshMetaLiveData.observeForever { metas += it }
        val shown = viewModel.shown(viewModel.navigationUseCase.pagingData(false))
        fun streamShown() = (shown.snapshot().items.singleOrNull() as? LiveWidgetViewConfig)?.liveStoryDet?.streamId
        idleUntil { streamShown() != null }

        assertEquals("s1", streamShown())
        assertEquals(listOf("c1" to "s1"), metas.map { it.chid to it.stid })
        viewModel.initRefreshUsecase(metas.last())
        assertEquals(listOf("c1", "s1", "h1", 9), viewModel.refreshUsecase!!.config!!.run { listOf(channelId, streamId, rtmClientId, rtcUid) })

        // With the dynamic refresh gate off (its default), the message is read but the page
        // refreshes to the stream it came from.
        val message = """{"ty":"dlr","data":{"stid":"s2","chid":"c2","ts":1,"live":true}}"""
        assertEquals("s2", viewModel.processRtmMessage(message)?.targetId)
        shown.refresh()
        idleUntil { liveServer.paths.size == 2 && streamShown() != null }
        assertEquals("s1", streamShown())

        FeatureRegistriesComponentHolder.getComponent().featureRegistry
            .updateRemoteFeature("dynamicLiveRefresh", true.booleanFlavor())
        viewModel.processRtmMessage(message)
        shown.refresh()
        idleUntil { streamShown() == "s2" }
        assertEquals("s2", streamShown())
        assertEquals(
            listOf("/live/consumption/v2/stream/s1", "/live/consumption/v2/stream/s1", "/live/consumption/v2/stream/s2"),
            liveServer.paths
        )
    }
}
