package com.dorririx.launcher

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.hardware.Camera
import android.view.View
import android.widget.TextView
import androidx.core.view.allViews
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import app.comment.TextCommentWidgetData
import app.story2.UserSession
import com.dorririx.core.rtmmodel.CommentData
import com.dorririx.core.rtmmodel.FlData
import com.dorririx.core.rtmmodel.NewMessageRtm
import com.dorririx.core.rtmmodel.NewMessageRtmData
import com.dorririx.core.rtmmodel.UserMeta
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.core.util.LoginUtils
import com.dorririx.creation.R
import com.dorririx.creation.activities.CreationActivity
import com.dorririx.creation.creationactions.LiveCreationActionsBottomFragment
import com.dorririx.creation.features.liveStream.PreLiveFragment
import com.dorririx.creation.features.liveStream.view.AvTextureView
import com.dorririx.creation.features.liveStream.StreamCameraFragment
import com.dorririx.creation.fragments.CameraFragment
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_firestore_imp.source.FireStoreWriteHelper
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.injector.live.StorageConfigImpl
import com.google.firebase.FirebaseApp
import com.dorririx.creation.features.liveStream.qna.LivePollBottomFragment
import com.dorririx.creation.fragments.AVMediaListBottomSheetFragment
import com.dorririx.creation.multicastrequest.JoinMulticastReqBottomFragment
import com.dorririx.creation.fragments.RequestBoardBottomSheetFragment
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.lib_gating_api.booleanFlavor
import org.robolectric.shadows.ShadowToast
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
 * Issue 11, job 2, the rest of it, from the program's start: going live as GoLiveStartTest does
 * (the story link, the camera's live mode, "Go Live" on the scheduled stream), then the host's
 * tools during the stream open through StreamCameraNavigator as the program opens them: a
 * commenter's name blocks the viewer, the polls button opens the poll sheet, the media button the
 * host's AV media, the invite button the co-host requests, the host's own tiles the host's settings
 * (the AMA sheet is GoLiveStartTest's), a request board launched on the stream's channel opens the board.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@Config(instrumentedPackages = ["com.dorririx.creation.activities"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveStreamToolsStartTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private val server: ProfileServer = ProfileServer { path ->
        when {
            path.startsWith("/v1/creation/getCreation") ->
                """{"data":{"params":{"vres":"720x1280"},"features":{"liveStream":{"enableStream":true,"allowSchedule":true,"avEnabled":$avEnabled}}}}"""
            path == "/live/creation/v3/schedule" ->
                """{"gsc":"700","data":{"streamData":[{"type":"UPCOMING","tag":"UPCOMING","title":"Morning show","time":${System.currentTimeMillis() + 600_000},"streamId":"s1","channelId":"c-s1","goLiveEnabled":true,"status":"UPCOMING"}]}}"""
            path.startsWith("/live/consumption/v1/shapes") ->
                """{"data":{"list":[{"id":"sh2","title":"Heart","thumb":"https://img.example/2.png","url":"M168,60 L336,200 L168,336 L0,200 Z"}]}}"""
            path.endsWith("/live/creation/v3/start") ->
                """{"gsc":"700","data":{"channelId":"c-s1","streamId":"s1","shapeId":"sh2","rtc":{"token":"rtc-t","userCommId":42},"rtm":{"token":"rtm-t","userHashId":"h42"}}}"""
            path.startsWith("/live/attendees/v1/get") ->
                """{"gsc":700,"data":{"title":"1 watching","items":[{"id":"u9","name":"Asha","ff":false,"showCrown":false}],"next":""}}"""
            path.startsWith("/v4/profile/live-av/u-7") -> """{"data":{"list":[{"id":"a1","thUrl":"https://img.example/a1.jpg","ty":"VIDEO","video":"https://v.example/a1.mp4","resolution":"1280x720","media_type":1,"scaleType":2}]}}"""
            path == "/live/activity/v1/block/u9" -> """{"gsc":"700"}"""
            path == "/live/creation/v1/end" -> """{"gsc":"700","data":{"isPreStop":false}}"""
            path.startsWith("/live/stream/v1/insights") ->
                """{"gsc":"700","data":{"shareCard":{"title":"Morning show was live","shareCardInsights":[]},"gratificationInsights":[{"count":"1","text":"viewers"}]}}"""
            else -> null
        }
    }
    private var avEnabled = false
    private var home: ActivityController<*>? = null
    private var creation: ActivityController<CreationActivity>? = null

    @After
    fun tearDown() {
        closeScreen(creation)
        closeScreen(home)
        FeatureRegistriesComponentHolder.getComponent().featureRegistry.updateRemoteFeature("requestBoardEnabled", false.booleanFlavor())
        server.close()
        UserSession.getInstance().logout(app, false, false)
    }

    @Test
    fun tappingACommentersNameAndYesBlocksTheViewerOnTheServer() {
        val stream = goLive()
        comment(stream, "hello host")
        var name: View? = null
        frames {
            name = stream.getCommentView().findViewById(com.dorririx.R.id.tc_user_name)
            name != null
        }
        name!!.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        frames { ShadowToast.showedToast(app.getString(com.dorririx.common.R.string.user_blocked)) }
        assertTrue(server.requests.any { it.path == "/live/activity/v1/block/u9" && it.method == "POST" })
    }

    @Test
    fun thePollsButtonOpensThePollSheet() {
        val stream = goLive()
        stream.requireView().findViewById<View>(R.id.polls)!!.performClick()
        frames { findScreen<LivePollBottomFragment>(stream.childFragmentManager)?.view != null }
        assertTrue(findScreen<LivePollBottomFragment>(stream.childFragmentManager)!!.requireView().findViewById<View>(R.id.poll_container) != null)
    }

    @Test
    fun theMediaButtonOpensTheHostsAvMediaList() {
        avEnabled = true
        val stream = goLive()
        stream.requireView().findViewById<View>(R.id.add_av_media)!!.performClick()
        frames { findScreen<AVMediaListBottomSheetFragment>(stream.childFragmentManager)?.view != null }
        frames { server.paths.any { it.startsWith("/v4/profile/live-av/u-7") } }
    }

    @Test
    fun theInviteButtonOpensTheCoHostRequests() {
        val stream = goLive()
        stream.requireView().findViewById<View>(R.id.invite)!!.performClick()
        frames { findScreen<JoinMulticastReqBottomFragment>(stream.childFragmentManager)?.view != null }
    }

    @Test
    fun theHostsOwnTilesOpenTheHostsSettingsNotTheCoHostSheet() {
        val stream = goLive()
        val ownTiles = stream.requireView().allViews.filterIsInstance<AvTextureView>().toList()
        assertTrue(ownTiles.isNotEmpty())
        for (tile in ownTiles) {
            tile.performClick()
            var sheet: LiveCreationActionsBottomFragment? = null
            frames {
                sheet = findScreen(stream.childFragmentManager)
                sheet?.view?.allViews?.any { it is TextView && it.text.isNotEmpty() } == true
            }
            // The host's rows (noise cancellation, ...), not a co-host's mute and remove.
            val rows = sheet!!.requireView().allViews.filterIsInstance<TextView>().map { it.text.toString() }.toList()
            assertTrue(rows.toString(), rows.any { it.startsWith(app.getString(R.string.noise_cancel), true) } && app.getString(R.string.kick) !in rows)
            sheet!!.dismissNow()
        }
    }

    @Test
    fun aRequestBoardLaunchedOnTheChannelOpensTheBoard() {
        val stream = goLive()
        // The live config's switch for the board (the value LiveConfigGatingMapper writes).
        FeatureRegistriesComponentHolder.getComponent().also { it.liveFeatureGates }.featureRegistry
            .updateRemoteFeature("requestBoardEnabled", true.booleanFlavor())
        val launch = """{"ty":"rb_trigger","cb_uid":"mod","cb_role":1,"id":"rb-m1","ts":${System.currentTimeMillis()},
            "data":{"lch":true,"rbd":{"id":"rb-1","tl":"Next song?","du":60,"rbi":[{"nm":"Slow","vc":2},{"nm":"Fast","vc":5}]}}}"""
        FireStoreWriteHelper("c-s1", "s1", StorageConfigImpl(), FirebaseApp.getInstance()).addComments("rb-m1", launch) {}
        var texts = emptyList<String>()
        frames {
            val root = findScreen<RequestBoardBottomSheetFragment>(stream.childFragmentManager)?.view?.rootView
            root?.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            root?.layout(0, 0, 1080, root.measuredHeight)
            texts = root?.let { composeRoot(it) }?.semanticsOwner?.rootSemanticsNode?.texts().orEmpty()
            "Next song?" in texts
        }
        assertTrue(texts.containsAll(listOf("Slow", "Fast")))
    }

    private fun comment(stream: StreamCameraFragment, text: String) {
        // A viewer of the stream (u9, not anonymous) writes a comment to the stream's messaging session.
        val comment = NewMessageRtm("u9", ClientRole.AUDIENCE.ordinal,
            NewMessageRtmData(UserMeta(null, "Asha", "u9", false), FlData(null, null), CommentData(text, null, false))).channelMessageRequest
        FireStoreWriteHelper("c-s1", "s1", StorageConfigImpl(), FirebaseApp.getInstance()).addComments(comment.messageId!!, comment.text!!) {}
        frames { text in comments(stream) }
    }

    /** From the start to the live stream camera, "Go Live" on the scheduled stream with its shape. */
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
