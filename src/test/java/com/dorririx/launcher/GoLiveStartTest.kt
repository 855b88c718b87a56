package com.dorririx.launcher

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.hardware.Camera
import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.comment.TextCommentWidgetData
import app.story2.UserSession
import com.dorririx.common.live.domain.RtmMessageComposer
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.core.util.LoginUtils
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.lib_gating_api.MutableFeature
import com.dorririx.lib_vibe_ui.presentation.VibeFragment
import com.dorririx.creation.R
import com.dorririx.creation.activities.CreationActivity
import com.dorririx.creation.features.liveStream.AttendeesBottomFragment
import com.dorririx.creation.features.liveStream.ama.AskMeAnythingBottomFragment
import com.dorririx.creation.features.liveStream.PreLiveFragment
import com.dorririx.creation.features.liveStream.StreamCameraFragment
import com.dorririx.creation.features.liveStream.StreamStatShareFragment
import com.dorririx.creation.fragments.CameraFragment
import com.dorririx.dorririx_core_live.datalayer.CreatorLiveSpec
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_firestore_imp.source.FireStoreWriteHelper
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.injector.live.StorageConfigImpl
import com.google.firebase.FirebaseApp
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowCamera

/**
 * Issue 11, jobs 1 and 2, from the program's start: a signed-in host's story link opens
 * CreationActivity, whose CameraFragment in live mode (the creation settings' stream switch) opens
 * StreamCameraFragment; its PreLiveFragment lists the host's scheduled stream, "Go Live" on it and
 * a shape ask the local stream server for the stream, the host joins its channels (RTM: the
 * Firestore session stand-in; RTC: CreationConfig's AMS client) and, with the camera's render
 * started, the live views show. Job 1 closes it: the server ends the stream and
 * the stats show. Job 2: a viewer's comment arrives over RTM and shows; the viewers sheet opened
 * through StreamCameraNavigator lists the stream's attendees from the server.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@Config(instrumentedPackages = ["com.dorririx.creation.activities"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GoLiveStartTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val vibes get() = FeatureRegistriesComponentHolder.component.featureFlags.vibesConfig as MutableFeature
    private val ama get() = FeatureRegistriesComponentHolder.getComponent().liveConfigFeatureRegistry().getAmaFeature() as MutableFeature

    // This class's own stream (s3): the Firestore stand-in's database outlives a test in the shared
    // JVM, and LiveStreamToolsStartTest's stream s1 keeps its comments there.
    private val server: ProfileServer = ProfileServer { path ->
        when {
            path.startsWith("/v1/creation/getCreation") ->
                """{"data":{"params":{"vres":"720x1280"},"features":{"liveStream":{"enableStream":true,"allowSchedule":true,"defaultAMA":true}}}}"""
            path == "/live/creation/v3/schedule" ->
                """{"gsc":"700","data":{"streamData":[{"type":"UPCOMING","tag":"UPCOMING","title":"Morning show","time":${System.currentTimeMillis() + 600_000},"streamId":"s3","channelId":"c-s3","goLiveEnabled":true,"status":"UPCOMING"}]}}"""
            path.startsWith("/live/consumption/v1/shapes") ->
                """{"data":{"list":[{"id":"sh2","title":"Heart","thumb":"https://img.example/2.png","url":"M168,60 L336,200 L168,336 L0,200 Z"}]}}"""
            path.endsWith("/live/creation/v3/start") ->
                """{"gsc":"700","data":{"channelId":"c-s3","streamId":"s3","shapeId":"sh2","rtc":{"token":"rtc-t","userCommId":42},"rtm":{"token":"rtm-t","userHashId":"h42"}}}"""
            path.startsWith("/live/attendees/v1/get") ->
                """{"gsc":700,"data":{"title":"1 watching","items":[{"id":"u9","name":"Asha","ff":false,"showCrown":false}],"next":""}}"""
            path == "/live/ama/v1/answer/tx-1" -> """{"gsc":"700"}"""
            path == "/live/creation/v1/end" -> """{"gsc":"700","data":{"isPreStop":false}}"""
            path.startsWith("/live/stream/v1/insights") ->
                """{"gsc":"700","data":{"shareCard":{"title":"Morning show was live","shareCardInsights":[]},"gratificationInsights":[{"count":"1","text":"viewers"}]}}"""
            else -> null
        }
    }
    private var home: ActivityController<*>? = null
    private var creation: ActivityController<CreationActivity>? = null

    @After
    fun tearDown() {
        // The flags outlive a test in the shared sandbox
        ama.booleanValue = false
        vibes.booleanValue = false
        closeScreen(creation)
        closeScreen(home)
        server.close()
        UserSession.getInstance().logout(app, false, false)
    }

    @Test
    fun goingLiveFromTheCameraStartsTheServersStreamAndClosingEndsIt() {
        val stream = goLive()
        val start = JSONObject(server.requests.first { it.path!!.endsWith("/live/creation/v3/start") }.body.readUtf8())
        assertEquals(listOf("s3", "c-s3", "sh2", true), listOf(start["streamId"], start["channelId"], start["shapeId"], start["isScheduled"]))
        assertEquals(listOf("c-s3", "rtc-t", 42), stream.creationStreamVM.getLiveRepository()?.liveSpec?.run { listOf(channelId, rtcToken, rtcUuid) })

        stream.preLiveController.closeBtn.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var stats: StreamStatShareFragment? = null
        frames {
            stats = findScreen(creation!!.get().supportFragmentManager)
            stats?.view?.findViewById<TextView>(R.id.card_title)?.text?.isNotEmpty() == true
        }
        val end = JSONObject(server.requests.first { it.path == "/live/creation/v1/end" }.body.readUtf8())
        assertEquals(listOf("s3", "c-s3"), listOf(end["streamId"], end["channelId"]))
        assertEquals("Morning show was live", stats!!.requireView().findViewById<TextView>(R.id.card_title)!!.text.toString())
    }

    @Test
    fun duringTheStreamAViewersCommentShowsAndTheViewersSheetListsTheAttendees() {
        val stream = goLive()
        // A viewer of the stream writes a comment to the stream's messaging session.
        val viewer = (stream.creationStreamVM.getLiveRepository()!!.liveSpec as CreatorLiveSpec).copy(userId = "u9", clientRole = ClientRole.AUDIENCE)
        val comment = RtmMessageComposer.createNewMessage("hello host", viewer, false, "ac").channelMessageRequest
        FireStoreWriteHelper("c-s3", "s3", StorageConfigImpl(), FirebaseApp.getInstance()).addComments(comment.messageId!!, comment.text!!) {}
        frames { "hello host" in comments(stream) }
        assertEquals(listOf("hello host"), comments(stream))

        stream.preLiveController.coinCountClick.performClick()
        lateinit var names: List<String>
        frames {
            val sheet = findScreen<AttendeesBottomFragment>(stream.childFragmentManager)?.view?.laidOut()
            names = sheet?.findViewById<RecyclerView>(R.id.rcv)?.let { list -> (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.user_name)?.text?.toString() } }.orEmpty()
            names.isNotEmpty()
        }
        assertEquals(listOf("Asha"), names)
        assertTrue(server.paths.any { it.startsWith("/live/attendees/v1/get?channelId=c-s3&streamId=s3") })
    }

    /**
     * Issue 47 job 4: with vibes on, the live stream shows the vibe screen (VibeFragment) under
     * the stream camera; its canvas draws the stream's title, and a viewer's comment written to
     * the channel still reaches the host's comment list.
     */
    @Test
    fun withVibesOnTheVibeScreenShowsTheTitleAndAViewersCommentShows() {
        vibes.booleanValue = true
        val stream = goLive()
        var vibe: VibeFragment? = null
        frames {
            vibe = findScreen(stream.childFragmentManager)
            vibe?.view != null
        }
        val viewer = (stream.creationStreamVM.getLiveRepository()!!.liveSpec as CreatorLiveSpec).copy(userId = "u9", clientRole = ClientRole.AUDIENCE)
        val comment = RtmMessageComposer.createNewMessage("hello vibe", viewer, false, "ac").channelMessageRequest
        FireStoreWriteHelper("c-s3", "s3", StorageConfigImpl(), FirebaseApp.getInstance()).addComments(comment.messageId!!, comment.text!!) {}
        var texts: List<String> = emptyList()
        frames {
            texts = composeRoot(vibe!!.requireView())?.semanticsOwner?.rootSemanticsNode?.texts().orEmpty()
            "Morning show" in texts && "hello vibe" in comments(stream)
        }
        assertTrue(texts.toString(), "Morning show" in texts)
        // The Firestore stand-in keeps the stream's earlier comments (this class's other tests).
        assertTrue(comments(stream).toString(), "hello vibe" in comments(stream))
    }

    @Test
    fun aViewersQuestionIsAnsweredFromTheAmaSheet() {
        // The live config turns AMA on for live streams.
        ama.booleanValue = true
        val stream = goLive()
        val viewer = (stream.creationStreamVM.getLiveRepository()!!.liveSpec as CreatorLiveSpec).copy(userId = "u9", clientRole = ClientRole.AUDIENCE)
        val ask = RtmMessageComposer.createAmaRequest("Favourite song?", viewer, false, "tx-1", "ac").channelMessageRequest
        FireStoreWriteHelper("c-s3", "s3", StorageConfigImpl(), FirebaseApp.getInstance()).addComments(ask.messageId!!, ask.text!!) {}

        stream.requireView().findViewById<View>(R.id.ama_btn)!!.performClick()
        lateinit var rows: List<View>
        frames {
            val sheet = findScreen<AskMeAnythingBottomFragment>(stream.childFragmentManager)?.apply { view?.laidOut() }
            rows = sheet?.childFragmentManager?.fragments.orEmpty().mapNotNull { it.view?.findViewById<RecyclerView>(R.id.amaRecyclerView) }
                .flatMap { list -> list.laidOut().let { (0 until list.childCount).map(list::getChildAt) } }
            rows.isNotEmpty()
        }
        assertEquals("Favourite song?", rows.single().findViewById<TextView>(R.id.txtQuestion)!!.text.toString())
        rows.single().findViewById<View>(R.id.accept)!!.performClick()
        frames { server.paths.contains("/live/ama/v1/answer/tx-1") }
        assertTrue(server.paths.contains("/live/ama/v1/answer/tx-1"))
    }

    /** From the start to the live stream camera, "Go Live" on the scheduled stream with its shape */
    private fun goLive(): StreamCameraFragment {
        server.start().withBaseRemoteDataSource()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).splitNames = arrayOf("creation")
        UserSession.getInstance().loginWithJson(JSONObject("""{"id":"u-7","username":"ravi"}"""), LoginUtils.LoginMode.phonelogin)
        home = startOnFeedTab().first
        // The signed-in home fetches the creation settings: the stream switch and schedules on
        idleUntil { CreationConfig.featureConfig.liveStreamConfig.scheduleAllowed }
        while (shadowOf(app).nextStartedActivity != null) Unit
        DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(UrlConfig.baseUrl + "storyPosting/new"))
        var opened: Intent? = null
        idleUntil {
            opened = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == CreationActivity::class.java.name }
            opened != null
        }
        creation = Robolectric.buildActivity(CreationActivity::class.java, opened).setup()
        val activity = creation!!.get()
        var camera: CameraFragment? = null
        frames {
            camera = findScreen(activity.supportFragmentManager)
            camera?.view != null
        }
        // The mode bar's third item, after photo and video, is live (the settings' stream switch).
        camera!!.onModeSelected(2)
        var preLive: PreLiveFragment? = null
        frames {
            preLive = findScreen(activity.supportFragmentManager)
            preLive?.view != null
        }
        val stream = preLive!!.requireParentFragment() as StreamCameraFragment
        click(preLive!!) { "Go Live" in it.texts() }
        click(preLive!!) { it.texts() == listOf("Heart") }
        click(preLive!!) { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("icon") }
        frames { stream.view?.findViewById<View>(R.id.live_stream_active_group)?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, stream.requireView().findViewById<View>(R.id.live_stream_active_group)!!.visibility)
        return stream
    }

    private fun comments(stream: StreamCameraFragment): List<String?> =
        stream.getCommentView().baseCommentAdapter.displayItems.filterIsInstance<TextCommentWidgetData>().map { it.textCommentData?.commentText }

    /** Lays the sheet's window out as a device's frame does (Robolectric leaves dialog windows unlaid). */
    private fun View.laidOut(): View = apply {
        rootView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        rootView.layout(0, 0, 1080, rootView.measuredHeight)
    }

    /** Draws frames, the main looper's clock moving with them (the RTM login waits a second on it), until [done]. */
    private fun frames(done: () -> Boolean) = idleUntil { frame(creation!!.get()); done() }

    /** Draws frames until a clickable node of the screen matches, then clicks it. */
    private fun click(screen: Fragment, match: (SemanticsNode) -> Boolean) {
        var node: SemanticsNode? = null
        frames {
            node = composeRoot(screen.requireView())?.semanticsOwner?.rootSemanticsNode?.let { clickable(it, match) }
            node != null
        }
        checkNotNull(node) { "nothing to click; the server was asked ${server.paths}" }.config[SemanticsActions.OnClick].action!!.invoke()
        frame(creation!!.get())
    }

    private fun clickable(node: SemanticsNode, match: (SemanticsNode) -> Boolean): SemanticsNode? =
        node.children.firstNotNullOfOrNull { clickable(it, match) }
            ?: node.takeIf { SemanticsActions.OnClick in it.config && match(it) }
}
