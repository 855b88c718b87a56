package com.dorririx.launcher

import app.analytics.events.EventLogger
import app.messaging.ChannelMessageRequest
import app.player.ValueProvider
import com.dorririx.common.user.UserManager
import com.dorririx.common.user.UserProfile
import com.dorririx.core.live.data.BaseLiveRepository
import com.dorririx.dorririx_agora_rtm_imp.di.RtmLiveComponent
import com.dorririx.dorririx_agora_rtm_imp.di.RtmLiveDependencies
import com.dorririx.dorririx_core_live.datalayer.ViewerLiveSpec
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_rtc_live.datalayer.agora.datasource.RtcChannelDataSource
import com.dorririx.dorririx_rtc_live.datalayer.agora.datasource.RtcClientDataSource
import com.dorririx.dorririx_rtc_live.datalayer.agora.datasource.RtcDataSource
import com.dorririx.dorririx_rtm_live.domain.operations.RtmOperations
import com.dorririx.lib_vibe_common_api.ZoomLevel
import com.dorririx.lib_vibe_common_api.abstraction.VibeRtmDataSourceType
import com.dorririx.lib_vibe_common_api.data.VibeHeaderData
import com.dorririx.lib_vibe_common_api.data.VibeState
import com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope
import com.dorririx.lib_vibe_common_api.scopes.VibeSingletonScope
import com.dorririx.lib_vibe_creation_imp.canvas.hostCanvas.HostCanvasInfo
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.robolectric.RuntimeEnvironment
import vibe.canvas.CanvasControllerFactory
import vibe.canvas.CanvasFactory
import vibe.canvas.CanvasInfoProvider
import vibe.canvas.CanvasPlayer
import vibe.canvas.CanvasScreen
import vibe.canvas.VibeViewInfo

/**
 * From the program's start (the manifest's application, which loads
 * getVibesModules()): the canvas screen a vibe creator scope gives its fragment, with the host's
 * canvas and the header, and the interactions that reach it over the live channel (the Agora RTM
 * stand-in).
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class VibeCanvasStartTest {

    private fun creatorScope() =
        GlobalContext.get().get<VibeSingletonScope>().scope.get<VibeCreatorScope>().scope

    @Test
    fun theCanvasScreenShowsTheHostCameraAndKeepsTheHeader() = runBlocking {
        val creator = creatorScope()
        val screen = creator.get<CanvasScreen>()
        assertEquals(ZoomLevel.LEVEL_FOUR, screen.zoomControls.zoomLevelFlow.value)

        val camera = object : ValueProvider<Any> { override val value: Any = "host camera view" }
        val info = creator.get<CanvasInfoProvider>(named("vibe_host")) {
            parametersOf(7, VibeViewInfo(null, VibeState.HiddenVibeView))
        } as HostCanvasInfo
        val canvas = creator.get<CanvasControllerFactory<HostCanvasInfo>>(named("vibe_host")) {
            parametersOf(camera)
        }.createController(info)
        assertEquals("host camera view", canvas.getView())
        assertEquals(7, canvas.getConfig().rtcId)
        screen.canvasList.setCanvasViewModels(listOf(canvas))
        assertEquals(listOf(canvas), screen.canvasList.canvasViewModelsFlow.value)

        val header = screen.headerState!!
        header.setHeader("Quiz night", "round 2")
        // An empty header keeps the last one shown.
        header.setHeader(null, "")
        assertEquals(VibeHeaderData("Quiz night", "round 2"), header.titleFlow.first())
        assertSame(screen, creator.get<CanvasScreen>())
    }

    @Test
    fun aViewCountAStickyNoteAndReactionsFromTheChannelAreShown() = runBlocking {
        val logger = object : EventLogger {
            override fun logEvent(eventType: String, errorCode: Int?, errorMessage: String?, action: String?, context: String?, source: String?, extras: String?) {}
        }
        val (host, viewer) = listOf("host1" to ClientRole.BROADCASTER, "viewer1" to ClientRole.AUDIENCE).map { (user, role) ->
            val component = RtmLiveComponent.create(object : RtmLiveDependencies {})
            component.actions.initialize(RuntimeEnvironment.getApplication(), "agora-app", logger)
            component.actions.open()
            component.uiState.apply {
                liveSpec = ViewerLiveSpec(user, "rtm-token", null, "vibe7", "stream7", role, 0, 30, "720p", null, null, "block", null, null)
                assertTrue(open())
            }
        }
        val rtcClient = RtcClientDataSource()
        // The host's live repository (creation's CreationLiveRepository is not built yet): it reads
        // the channel and hands vibe messages on once the canvas routes them.
        val repository = object : BaseLiveRepository(host, RtcDataSource(RtcChannelDataSource(rtcClient), rtcClient), Mutex()) {
            override fun getPagingSource() = null
            override fun getEventFlow() = throw UnsupportedOperationException()
            override suspend fun isReady() = true
            override suspend fun isActive() = true
        }
        val reading = launch(Dispatchers.Default) { repository.initiateReadDataSource() }

        UserManager.getInstance().setProfile(UserProfile("host1"))
        val creator = creatorScope()
        val screen = creator.get<CanvasScreen>()
        val channel: CanvasPlayer = creator.get<CanvasFactory>().createDataSource(
            VibeRtmDataSourceType.CREATOR_LIVE.type, parametersOf(repository, RtmOperations("vibe7", host))
        )
        channel.play()
        screen.initialize()
        idle()

        val count = async(start = CoroutineStart.UNDISPATCHED) {
            withTimeout(20_000) { screen.headerState!!.countFlow!!.filterNotNull().first() }
        }
        // The host's reading starts on another thread: a message sent before it listens is not
        // heard, so the count goes out again until it is.
        while (!count.isCompleted) {
            RtmOperations("vibe7", viewer).channelOperation.sendMessage(ChannelMessageRequest(
                """{"id":"lc-7","ts":11,"ty":"lc","cb_uid":"viewer1","data":{"count":42}}""", "lc", "viewer1", "lc-7"
            ))
            delay(500)
        }
        assertEquals(42L, count.await())

        // A viewer's sticky note on the channel reaches the board as a card.
        val board = screen.analytics!!
        val shown = async(start = CoroutineStart.UNDISPATCHED) {
            withTimeout(20_000) { board.selectedCardFlow!!.filterNotNull().first() }
        }
        RtmOperations("vibe7", viewer).channelOperation.sendMessage(ChannelMessageRequest(
            """{"id":"nm-8","ts":12,"f_ts":null,"ty":"nm","cb_uid":"viewer1","agent":"android","mdTy":"nm","data":{"comment_data":{"type":"text","text":"so   good","url":null},"user_meta":{"anonymous":false,"dp":null,"name":"Ana","profile_id":"viewer1"},"theme":null}}""", "nm", "viewer1", "nm-8"
        ))
        val card = shown.await()
        assertEquals("so good" to "Ana", card.stickyMedia?.messageText to card.user?.name)

        // Reactions to the host's sticky note are shown only when newer than the board's start.
        val reacted = async(start = CoroutineStart.UNDISPATCHED) {
            withTimeout(20_000) { board.activeNotesFlow.first() }
        }
        listOf("rxn-old" to 5L, "rxn-new" to System.currentTimeMillis() + 1).forEach { (id, ts) ->
            RtmOperations("vibe7", viewer).channelOperation.sendMessage(ChannelMessageRequest(
                """{"id":"$id","ts":$ts,"f_ts":null,"ty":"rxn","cb_uid":"viewer1","agent":"android","data":{"sticky_info":{"id":"s-7","cb_uid":"host1"},"user_meta":{"anonymous":false,"dp":null,"name":"Ana","profile_id":"viewer1"}}}""", "rxn", "viewer1", id
            ))
        }
        assertEquals("rxn-new", reacted.await().id)

        channel.pause()
        screen.release()
        reading.cancel()
        UserManager.getInstance().setProfile(null)
    }
}
