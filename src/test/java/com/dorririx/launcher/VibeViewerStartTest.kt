package com.dorririx.launcher

import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.media3.exoplayer.ExoPlayer
import com.dorririx.homeImpl.shop.HlsPlayer
import com.dorririx.lib_vibe_ui.presentation.VibeFragment
import com.dorririx.platform.rsdk.abstraction.LiveFragmentProviderImpl
import com.dorririx.platform.rsdk.util.VibeDeeplinkMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import vibe.canvas.CanvasScreen
import app.stickynote.StickyNoteCardModel
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.dorririx_firestore_imp.source.FireStoreWriteHelper
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.injector.live.StorageConfigImpl
import com.dorririx.lib_gating_api.MutableFeature
import com.dorririx.platform.explore.ui.fragment.BellaVoSectionFragment
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import java.util.Collections

/**
 * From the program's start: a vibe link opened through the live screens' provider
 * (LiveFragmentProviderImpl, as the in-app web page's navigator hands it a link) opens the vibe
 * viewer's scopes (libVibeViewerImp's koinModules(), loaded with the program's vibe modules), and
 * VibeFragment on them shows the vibe's stream in a viewer canvas, played on the vibe's player,
 * and stops it when the screen stops.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class VibeViewerStartTest {

    @Test
    fun aVibeLinkShowsItsStreamInTheViewerCanvasAndStopsItWithTheScreen() {
        val (controller, _) = startOnFeedTab()
        val link = "https://www.dorririx.com/live/vibes/stream/v7.m3u8?source=web"
        val fragment = LiveFragmentProviderImpl().createFragment(VibeDeeplinkMode("v7", link, null), null) as VibeFragment
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

        val canvas = fragment.scope.get<CanvasScreen>().canvasList.canvasViewModelsFlow.value!!.single()
        val player = fragment.scope.get<HlsPlayer>()
        assertSame(player.view(), canvas.getView())
        assertTrue(generateSequence(player.view() as View) { it.parent as? View }.contains(fragment.requireView()))
        val exo = player.playerInstance() as ExoPlayer
        assertEquals("v7.m3u8", exo.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(exo.playWhenReady)

        closeScreen(controller)
        assertFalse(exo.playWhenReady)
        player.release()
    }

    /**
     * The stream tile that the live pager's explore tab lists, tapped, opens
     * its vibe (LiveDestinationFragment makes the vibe's state from the tile), which joins the vibe's
     * live channel (the Firestore session stand-in): a sticky note another client (the host) writes
     * there reaches the viewer's board; a sticky note the viewer writes on the card that "Add sticky"
     * opens goes out on the channel; and back from the background, the vibe reads its channel again.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTilesVibeTakesAStickyNoteFromItsChannelAndSendsOneOut() {
        val liveServer = ProfileServer { path ->
            if (path == "/live/explore/v2/feed") """{"page":{"items":[{"id":"sec1","title":"Live now","data":{"section":{"items":[
                {"itemId":"c1","streamId":"vs3","channelId":"vc3","isLive":true,"playUrl":"https://play/vs3.m3u8","title":"Evening show"}]}}}]}}"""
            else null
        }.start().withBaseRemoteDataSource()
        signIn()
        val vibes = FeatureRegistriesComponentHolder.component.featureFlags.vibesConfig as MutableFeature
        vibes.booleanValue = true
        try {
            val controller = openLivePager()
            val root: RootActivity = controller.get()
            // The viewer taps the stream's tile, which the pager's explore tab lists from the live server.
            tap(root, { shown(root.supportFragmentManager).filterIsInstance<BellaVoSectionFragment>().firstOrNull()?.view }) { "Evening show" in it.texts() }
            idleUntil { vibeFragment(root) != null }
            val screen = vibeFragment(root)!!.scope.get<CanvasScreen>()
            val board = screen.analytics!!
            val shown = Collections.synchronizedList(mutableListOf<StickyNoteCardModel>())
            val job = CoroutineScope(Dispatchers.Default).launch(start = CoroutineStart.UNDISPATCHED) {
                board.selectedCardFlow!!.filterNotNull().collect { shown.add(it) }
            }

            // The host writes a sticky note (a new message) on the vibe's channel (one no other test
            // writes to: the stand-in keeps its channels for the whole run).
            val host = FireStoreWriteHelper("vc3", "vs3", StorageConfigImpl(), FirebaseApp.getInstance())
            hostWritesUntilShown(root, host, "so good", shown)
            assertEquals("so good" to "Asha", shown.first().stickyMedia?.messageText to shown.first().user?.name)

            // The viewer taps "Add sticky", writes on the card once its text field has the focus,
            // and sends it.
            ShadowChoreographer.setPaused(true)
            try {
                tap(root) { "Add sticky" in it.texts() }
                find(root) { SemanticsActions.SetText in it.config && it.config.getOrNull(SemanticsProperties.Focused) == true }
                    .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("encore"))
                tap(root) { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("send") }
            } finally {
                ShadowChoreographer.setPaused(false)
            }
            idleUntil { sentTexts().any { "encore" in it } }
            assertTrue(sentTexts().any { "encore" in it })

            // Back from the background (the screen stopped and started again), the vibe still
            // reads its channel.
            controller.pause().stop()
            idle()
            controller.start().resume()
            idle()
            hostWritesUntilShown(root, host, "still here", shown)
            assertTrue(shown.any { it.stickyMedia?.messageText == "still here" })
            job.cancel()
            closeScreen(controller)
        } finally {
            vibes.booleanValue = false
            closeLive(liveServer)
        }
    }

    /**
     * The host writes its note, again each second, until the viewer shows it: the viewer's channel
     * starts its reader only after joining, and a note written before that is not read. Frames come
     * meanwhile, as on a device: a reopened channel's first read reaches the viewer on the main
     * looper only as its clock moves.
     */
    private fun hostWritesUntilShown(root: RootActivity, host: FireStoreWriteHelper, text: String, shown: List<StickyNoteCardModel>) {
        var next = 0L
        idleUntil {
            frame(root)
            if (System.currentTimeMillis() >= next) {
                val id = "nm-${System.nanoTime()}"
                host.addComments(id, """{"id":"$id","ts":12,"f_ts":null,"ty":"nm","cb_uid":"u9","agent":"android","mdTy":"nm","data":{"comment_data":{"type":"text","text":"$text","url":null},"user_meta":{"anonymous":false,"dp":null,"name":"Asha","profile_id":"u9"},"theme":null}}""") {}
                next = System.currentTimeMillis() + 1000
            }
            shown.any { it.stickyMedia?.messageText == text }
        }
    }

    /**
     * The vibe screen's first node that [match] finds, once it shows: frames come with the clock (the
     * Choreographer paused) and the window is drawn after each, as a device draws on each vsync.
     */
    private fun find(root: RootActivity, screen: () -> View? = { vibeFragment(root)?.view }, match: (SemanticsNode) -> Boolean): SemanticsNode {
        var node: SemanticsNode? = null
        idleUntil {
            frame(root)
            node = screen()?.let { composeRoot(it) }?.semanticsOwner?.getAllSemanticsNodes(true)?.firstOrNull(match)
            node != null
        }
        return node!!
    }

    private fun tap(root: RootActivity, screen: () -> View? = { vibeFragment(root)?.view }, match: (SemanticsNode) -> Boolean) =
        find(root, screen) { SemanticsActions.OnClick in it.config && match(it) }.config[SemanticsActions.OnClick].action!!.invoke()

    private fun vibeFragment(root: RootActivity): VibeFragment? =
        shown(root.supportFragmentManager).filterIsInstance<VibeFragment>().firstOrNull()

    private fun sentTexts(): List<String> {
        val ref = FirebaseFirestore.getInstance(FirebaseApp.getInstance()).collection("release/liveStream/vc3/vs3/streamInfo/chat/comments")
        return ref.get().result.documents.map { it.data["message"].toString() }
    }
}
