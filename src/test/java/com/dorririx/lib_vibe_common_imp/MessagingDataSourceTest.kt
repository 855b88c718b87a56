package com.dorririx.lib_vibe_common_imp

import android.app.Application
import com.dorririx.common.feature_registry.di.registriesFor
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.lib_vibe_common_imp.activity.MessagingDataSourceImp
import android.os.Looper
import app.stickynote.StickyMedia
import app.stickynote.StickyNoteCardModel
import com.dorririx.analytics_imp.AndroidAnalyticsPlatform
import com.dorririx.lib_vibe_common_imp.activity.VibeInteractionViewModelImp
import com.dorririx.login_api.LoggedInUserData
import interaction.messages.InteractionMessage
import interaction.messages.StickyInteractionMessage
import org.robolectric.Shadows.shadowOf
import vibe.sticky.StickyNoteMapperImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.ParametersHolder
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import vibe.canvas.CanvasFactory
import vibe.canvas.CanvasIndexTracker
import vibe.canvas.CanvasItem
import vibe.canvas.CanvasMessageHandler
import vibe.canvas.CanvasPlayer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MessagingDataSourceTest {

    /** Local stand-in of the live channel: keeps the handler the data source registers. */
    private class Channel : CanvasPlayer {
        var handler: CanvasMessageHandler? = null
        val sent = mutableListOf<InteractionMessage?>()
        override suspend fun pause() {}
        override suspend fun play() {}
        override fun onInteraction(vibeInteractionMessage: InteractionMessage?) { sent += vibeInteractionMessage }
        override fun destroy() {}
        override fun setMessageHandler(messageHandler: CanvasMessageHandler?) { handler = messageHandler }
    }

    private val channel = Channel()
    private val tracker = object : CanvasIndexTracker {
        override fun getIndexFlow(): Flow<Int?> = flowOf(null)
        override fun reset() {}
        override fun getCurrentItem(): CanvasItem? = CanvasItem(40, 60)
    }

    private suspend fun startedSource(): MessagingDataSourceImp {
        val app = RuntimeEnvironment.getApplication()
        registriesFor(app)
        val factory = object : CanvasFactory {
            override fun createDataSource(type: Int, parametersHolder: ParametersHolder?): CanvasPlayer = channel
            override fun getCurrentCanvas(): CanvasPlayer = channel
        }
        return MessagingDataSourceImp(factory, AppSerializer(null), tracker).apply { start() }
    }

    @Test
    fun channelMessagesArriveOnceAndOnlyWidgetTypesGoToTheWidgets() = runBlocking {
        val source = startedSource()
        val handler = channel.handler!!

        val reaction = """{"id":"rxn-1","ts":9,"ty":"rxn","cb_uid":"u2"}"""
        val viewCount = """{"id":"lc-1","ts":10,"ty":"lc","cb_uid":"u1"}"""
        val widgetText = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(5_000) { source.textFlow.first() } }
        val messages = async(start = CoroutineStart.UNDISPATCHED) {
            withTimeout(5_000) { source.messageFlow.filterNotNull().take(2).toList() }
        }
        assertTrue(handler.canHandleMessage(reaction))
        assertTrue(handler.canHandleMessage(viewCount))
        // Reactions are on the widget black list; the view count's raw text goes to the widgets.
        assertEquals(viewCount, widgetText.await())
        assertEquals(setOf("rxn-1", "lc-1"), messages.await().map { it.id }.toSet())
        // A repeated id (once the first is delivered) is taken but not delivered again.
        assertTrue(handler.canHandleMessage(viewCount))
        assertFalse(source.safeEmitMessage(messages.await().last()))
        // Text that is not a message is refused.
        assertFalse(handler.canHandleMessage("not json"))
        source.stop()
    }

    @Test
    fun aSavedStickyNoteGoesOutOnTheChannelAndComesBackAsACard() = runBlocking {
        val source = startedSource()
        val me = object : LoggedInUserData {
            override fun isAnonymousUser() = false
            override fun getGuestId() = "g-7"
            override fun getName() = "Asha"
            override fun getImage(): String? = null
            override fun getUserId() = "u-1"
        }
        val agent = AndroidAnalyticsPlatform().apply { context = RuntimeEnvironment.getApplication() }
        val board = VibeInteractionViewModelImp(
            source, StickyNoteMapperImpl(tracker, me, agent, null, null), me, VibeCanvasViewModelImpl(source), null
        )
        board.initialize()
        val shown = async(start = CoroutineStart.UNDISPATCHED) {
            withTimeout(5_000) { board.selectedCardFlow.filterNotNull().first() }
        }
        board.saveStickyNote(
            StickyNoteCardModel(id = "s-1", stickyMedia = StickyMedia(type = "text", messageText = "so   much\nfun"), stickyCardTheme = null)
        )
        shadowOf(Looper.getMainLooper()).idle()

        val sent = channel.sent.single() as StickyInteractionMessage
        assertEquals("u-1", sent.createdByUserId)
        assertEquals(agent.userAgent, sent.userAgent)
        val card = shown.await()
        assertEquals("s-1", card.id)
        assertEquals("so much fun", card.stickyMedia?.messageText)
        assertTrue(card.isMineSticky)
        assertEquals(40f, card.stickyPosition?.x)
        board.release()
        source.stop()
    }
}
