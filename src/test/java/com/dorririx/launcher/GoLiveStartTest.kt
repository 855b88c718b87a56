package com.dorririx.launcher

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.live.domain.RtmMessageComposer
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.lib_gating_api.MutableFeature
import com.dorririx.lib_vibe_ui.presentation.VibeFragment
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.AttendeesBottomFragment
import com.dorririx.creation.features.liveStream.ama.AskMeAnythingBottomFragment
import com.dorririx.creation.features.liveStream.StreamStatShareFragment
import com.dorririx.dorririx_core_live.datalayer.CreatorLiveSpec
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_firestore_imp.source.FireStoreWriteHelper
import com.dorririx.injector.live.StorageConfigImpl
import com.google.firebase.FirebaseApp
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

/**
 * From the program's start: a signed-in host's story link opens
 * CreationActivity, whose CameraFragment in live mode (the creation settings' stream switch) opens
 * StreamCameraFragment; its PreLiveFragment lists the host's scheduled stream, "Go Live" on it and
 * a shape ask the local stream server for the stream, the host joins its channels (RTM: the
 * Firestore session stand-in; RTC: CreationConfig's AMS client) and, with the camera's render
 * started, the live views show. When the host closes it, the server ends the stream and
 * the stats show. During the stream, a viewer's comment arrives over RTM and shows; the viewers sheet opened
 * through StreamCameraNavigator lists the stream's attendees from the server.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@Config(instrumentedPackages = ["com.dorririx.creation.activities"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GoLiveStartTest {

    private val vibes get() = FeatureRegistriesComponentHolder.component.featureFlags.vibesConfig as MutableFeature
    private val ama get() = FeatureRegistriesComponentHolder.getComponent().liveConfigFeatureRegistry().getAmaFeature() as MutableFeature

    // This class's own stream (s3): the Firestore stand-in's database outlives a test in the shared
    // JVM, and LiveStreamToolsStartTest's stream s1 keeps its comments there.
    private val server = ProfileServer { path ->
        goLiveAnswer(path, "s3", "\"defaultAMA\":true") ?: """{"gsc":"700"}""".takeIf { path == "/live/ama/v1/answer/tx-1" }
    }
    private val screens = HostScreens(server)

    @After
    fun tearDown() {
        // The flags outlive a test in the shared sandbox
        ama.booleanValue = false
        vibes.booleanValue = false
        screens.close()
    }

    @Test
    fun goingLiveFromTheCameraStartsTheServersStreamAndClosingEndsIt() {
        val stream = screens.goLive()
        val start = JSONObject(server.requests.first { it.path!!.endsWith("/live/creation/v3/start") }.body.readUtf8())
        assertEquals(listOf("s3", "c-s3", "sh2", true), listOf(start["streamId"], start["channelId"], start["shapeId"], start["isScheduled"]))
        assertEquals(listOf("c-s3", "rtc-t", 42), stream.creationStreamVM.getLiveRepository()?.liveSpec?.run { listOf(channelId, rtcToken, rtcUuid) })

        stream.preLiveController.closeBtn.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var stats: StreamStatShareFragment? = null
        screens.frames {
            stats = findScreen(screens.creation!!.get().supportFragmentManager)
            stats?.view?.findViewById<TextView>(R.id.card_title)?.text?.isNotEmpty() == true
        }
        val end = JSONObject(server.requests.first { it.path == "/live/creation/v1/end" }.body.readUtf8())
        assertEquals(listOf("s3", "c-s3"), listOf(end["streamId"], end["channelId"]))
        assertEquals("Morning show was live", stats!!.requireView().findViewById<TextView>(R.id.card_title)!!.text.toString())
    }

    @Test
    fun duringTheStreamAViewersCommentShowsAndTheViewersSheetListsTheAttendees() {
        val stream = screens.goLive()
        // A viewer of the stream writes a comment to the stream's messaging session.
        val viewer = (stream.creationStreamVM.getLiveRepository()!!.liveSpec as CreatorLiveSpec).copy(userId = "u9", clientRole = ClientRole.AUDIENCE)
        val comment = RtmMessageComposer.createNewMessage("hello host", viewer, false, "ac").channelMessageRequest
        FireStoreWriteHelper("c-s3", "s3", StorageConfigImpl(), FirebaseApp.getInstance()).addComments(comment.messageId!!, comment.text!!) {}
        screens.frames { "hello host" in screens.comments(stream) }
        assertEquals(listOf("hello host"), screens.comments(stream))

        stream.preLiveController.coinCountClick.performClick()
        lateinit var names: List<String>
        screens.frames {
            val sheet = findScreen<AttendeesBottomFragment>(stream.childFragmentManager)?.view?.laidOut()
            names = sheet?.findViewById<RecyclerView>(R.id.rcv)?.let { list -> (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.user_name)?.text?.toString() } }.orEmpty()
            names.isNotEmpty()
        }
        assertEquals(listOf("Asha"), names)
        assertTrue(server.paths.any { it.startsWith("/live/attendees/v1/get?channelId=c-s3&streamId=s3") })
    }

    /**
     * With vibes on, the live stream shows the vibe screen (VibeFragment) under
     * the stream camera; its canvas draws the stream's title, and a viewer's comment written to
     * the channel still reaches the host's comment list.
     */
    @Test
    fun withVibesOnTheVibeScreenShowsTheTitleAndAViewersCommentShows() {
        vibes.booleanValue = true
        val stream = screens.goLive()
        var vibe: VibeFragment? = null
        screens.frames {
            vibe = findScreen(stream.childFragmentManager)
            vibe?.view != null
        }
        val viewer = (stream.creationStreamVM.getLiveRepository()!!.liveSpec as CreatorLiveSpec).copy(userId = "u9", clientRole = ClientRole.AUDIENCE)
        val comment = RtmMessageComposer.createNewMessage("hello vibe", viewer, false, "ac").channelMessageRequest
        FireStoreWriteHelper("c-s3", "s3", StorageConfigImpl(), FirebaseApp.getInstance()).addComments(comment.messageId!!, comment.text!!) {}
        var texts: List<String> = emptyList()
        screens.frames {
            texts = composeRoot(vibe!!.requireView())?.semanticsOwner?.rootSemanticsNode?.texts().orEmpty()
            "Morning show" in texts && "hello vibe" in screens.comments(stream)
        }
        assertTrue(texts.toString(), "Morning show" in texts)
        // The Firestore stand-in keeps the stream's earlier comments (this class's other tests).
        assertTrue(screens.comments(stream).toString(), "hello vibe" in screens.comments(stream))
    }

    @Test
    fun tappingOutsideTheViewersSheetClosesIt() {
        val stream = screens.goLive()
        stream.preLiveController.coinCountClick.performClick()
        screens.frames { findScreen<AttendeesBottomFragment>(stream.childFragmentManager)?.view != null }
        findScreen<AttendeesBottomFragment>(stream.childFragmentManager)!!.requireDialog()
            .findViewById<View>(com.google.android.material.R.id.touch_outside)!!.performClick()
        screens.frames { findScreen<AttendeesBottomFragment>(stream.childFragmentManager) == null }
        assertNull(findScreen<AttendeesBottomFragment>(stream.childFragmentManager))
    }

    @Test
    fun aViewersQuestionIsAnsweredFromTheAmaSheet() {
        // The live config turns AMA on for live streams.
        ama.booleanValue = true
        val stream = screens.goLive()
        val viewer = (stream.creationStreamVM.getLiveRepository()!!.liveSpec as CreatorLiveSpec).copy(userId = "u9", clientRole = ClientRole.AUDIENCE)
        val ask = RtmMessageComposer.createAmaRequest("Favourite song?", viewer, false, "tx-1", "ac").channelMessageRequest
        FireStoreWriteHelper("c-s3", "s3", StorageConfigImpl(), FirebaseApp.getInstance()).addComments(ask.messageId!!, ask.text!!) {}

        stream.requireView().findViewById<View>(R.id.ama_btn)!!.performClick()
        lateinit var rows: List<View>
        screens.frames {
            val sheet = findScreen<AskMeAnythingBottomFragment>(stream.childFragmentManager)?.apply { view?.laidOut() }
            rows = sheet?.childFragmentManager?.fragments.orEmpty().mapNotNull { it.view?.findViewById<RecyclerView>(R.id.amaRecyclerView) }
                .flatMap { list -> list.laidOut().let { (0 until list.childCount).map(list::getChildAt) } }
            rows.isNotEmpty()
        }
        assertEquals("Favourite song?", rows.single().findViewById<TextView>(R.id.txtQuestion)!!.text.toString())
        rows.single().findViewById<View>(R.id.accept)!!.performClick()
        screens.frames { server.paths.contains("/live/ama/v1/answer/tx-1") }
        assertTrue(server.paths.contains("/live/ama/v1/answer/tx-1"))
    }

    /** Lays the sheet's window out as a device's frame does (Robolectric leaves dialog windows unlaid). */
    private fun View.laidOut(): View = apply {
        rootView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        rootView.layout(0, 0, 1080, rootView.measuredHeight)
    }
}
