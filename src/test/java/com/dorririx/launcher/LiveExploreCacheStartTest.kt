package com.dorririx.launcher

import com.dorririx.lib_explore_live_imp.ExploreDatabaseManager
import com.dorririx.lib_explore_live_imp.db.BellaVoDaoHelper
import com.dorririx.lib_explore_live_imp.db.SqlDriverFactory
import com.dorririx.lib_serialization.SerializerComponentHolder
import com.dorririx.platform.live.page.data.LiveExploreDataAdapter
import com.dorririx.platform.live.page.data.dataclass.CbUserDet
import com.dorririx.platform.live.page.data.dataclass.LiveStoryDet
import com.dorririx.platform.live.page.data.datasource.LiveLocalDataStore
import androidx.media3.ui.PlayerView
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.homeImpl.shop.HlsPlayer
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.live.page.data.dataclass.LivePageResponse
import com.dorririx.platform.live.page.data.datasource.LivePageLocalDataSource
import com.dorririx.platform.live.page.data.datasource.LivePageRemoteDataSource
import com.dorririx.platform.live.page.data.datasource.LiveWidgetDataSource
import com.dorririx.platform.live.page.domain.parser.LivePageServerResponseParser
import com.dorririx.platform.onboarding.OnBoardingRepositoryImp
import com.inmobi.koral.IKoralSDK
import com.selrofen.dorririx.bff_models.consumption.vibes.EntryVibeConsumption
import com.selrofen.dorririx.bff_models.consumption.vibes.LiveDestination
import com.selrofen.dorririx.bff_models.consumption.vibes.NonVibe
import com.selrofen.dorririx.bff_models.consumption.vibes.StreamStatus
import com.selrofen.dorririx.bff_models.consumption.vibes.VibeConsumptionCreator
import com.selrofen.dorririx.bff_models.consumption.vibes.VibeConsumptionStreamData
import dynamiclive.DynamicLiveDataSource
import kotlinx.coroutines.runBlocking
import liveconfig.LiveWidgetViewConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment

/**
 * On the started app's Koin: a live stream that explore keeps on the
 * device (ExploreDatabaseManager, as the explore section saves it) opens as a live page from the
 * live page's local store (LiveLocalDataStore), its creator found under the story's cb_user; and a
 * stream's share link is fetched from a local live server by the page's widget source
 * (LiveWidgetDataSource, built as LivePageViewModel builds it) after its onboarding step.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class LiveExploreCacheStartTest {

    private val liveServer = ProfileServer { path ->
        if (path == "/live/consumption/v2/stream/s1") {
            """{"gsc":"700","data":{"next":"/live/consumption/v1/feed?page=2",
            "blocks":[{"id":"b1","ty":"lst","time":5},{"id":"b2","ty":"quiz"}],
            "det":{"b1":{"ty":"lst","id":"s1","streamId":"s1","channelId":"c1","cb_user":"u1","title":"Evening show",
            "livePlayUrl":"https://play/s1.m3u8","tokens":{"rtc":{"token":"rt","userCommId":9}}},
            "b2":{"ty":"quiz","id":"q"},"u1":{"ty":"cb_user","id":"u1","username":"Asha","ff":true,"userCommId":7}}}}"""
        } else null
    }

    @After
    fun tearDown() {
        closeLive(liveServer)
    }

    @Test
    fun aStreamShareLinkIsFetchedFromTheLiveServerAsALivePage() = runBlocking {
        IKoralSDK.destroy()
        liveServer.start().withBaseRemoteDataSource()
        goOnline()
        val responses = mutableListOf<LivePageResponse>()
        val drivers = GlobalContext.get().get<SqlDriverFactory>()
        val context = RuntimeEnvironment.getApplication()
        val source = LiveWidgetDataSource(
            DynamicLiveDataSource(),
            LivePageRemoteDataSource(),
            LivePageLocalDataSource(LiveLocalDataStore(BellaVoDaoHelper(drivers), LiveExploreDataAdapter())),
            OnBoardingRepositoryImp(),
            LivePageServerResponseParser(null, HlsPlayer(null, null, null, null, null, null, PlayerView(context), true)),
            { responses += it }
        )

        signIn()
        val page = source.getWidgetResponse(Request(uri = LiveDeeplinkUtil.buildStreamDeeplink("s1")))

        // The onboarding step the page runs first started the poll SDK for the signed-in viewer.
        assertNotNull(IKoralSDK.getInstance())
        assertEquals(listOf("/live/consumption/v2/stream/s1"), liveServer.paths)
        assertEquals(1, responses.size)
        // The block of a type the page has no widget for is dropped.
        val widget = page.items.single() as LiveWidgetViewConfig
        assertEquals("b1" to 5L, widget.widgetId to widget.time)
        assertEquals(listOf("s1", "Evening show", "Asha"), listOf(widget.liveStoryDet?.streamId, widget.liveStoryDet?.title, widget.cbUserDet?.userName))
        assertEquals(listOf("c1", "https://play/s1.m3u8", "rt", 9, 7), widget.channelInfo!!.run { listOf(channelId, playUrl, rtcToken, rtcUid, creatorUid) })
        assertEquals(true, widget.followInfo?.isFollowed)
        assertEquals("/live/consumption/v1/feed?page=2", page.nextUri)
    }

    @Test
    fun aStreamKeptByExploreOpensAsALivePage() = runBlocking {
        val drivers = GlobalContext.get().get<SqlDriverFactory>()
        val creator = VibeConsumptionCreator("u1", "Asha", null, true, "A", null, null, null, "big.png", 7)
        val stream = VibeConsumptionStreamData(
            "s1", "c1", 12, null, "Evening show", null, true, false, "https://play/s1.m3u8",
            null, null, null, null, StreamStatus.live, null, null, null
        )
        ExploreDatabaseManager(null, drivers, SerializerComponentHolder.getSerializerProvider().appSerializer)
            .saveVibeEntry("s1", "sec1", LiveDestination("card1", null, NonVibe, EntryVibeConsumption(null, creator, null, stream, null)))

        val store = LiveLocalDataStore(BellaVoDaoHelper(drivers), LiveExploreDataAdapter())
        val page = store.getResponseFromSectionIdAndIndex("sec1", 0)!!

        assertEquals("700", page.gsc)
        val det = page.livePageServerData.storyStoryDet
        val story = det["card1"] as LiveStoryDet
        assertEquals(listOf("s1", "c1", "u1", "https://play/s1.m3u8"), listOf(story.streamId, story.channelId, story.cbUser, story.livePlayUrl))
        assertEquals(true, story.featureFlags?.isOBSStream)
        val user = det["u1"] as CbUserDet
        assertEquals(listOf("u1", "Asha", "A"), listOf(user.id, user.userName, user.userInitials))
        assertEquals(true, user.following)
        assertNull(store.getResponseFromSectionIdAndIndex("sec1", 1))
    }
}
