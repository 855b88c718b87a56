package com.dorririx.launcher

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.core.view.allViews
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.fragment.app.Fragment
import com.dorririx.core.rtmmodel.CommentData
import com.dorririx.core.rtmmodel.FlData
import com.dorririx.core.rtmmodel.NewMessageRtm
import com.dorririx.core.rtmmodel.NewMessageRtmData
import com.dorririx.core.rtmmodel.UserMeta
import com.dorririx.creation.R
import com.dorririx.creation.creationactions.LiveCreationActionsBottomFragment
import com.dorririx.creation.features.liveStream.view.AvTextureView
import com.dorririx.creation.features.liveStream.StreamCameraFragment
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_firestore_imp.source.FireStoreWriteHelper
import com.dorririx.injector.live.StorageConfigImpl
import com.google.firebase.FirebaseApp
import com.dorririx.creation.features.liveStream.qna.LivePollBottomFragment
import com.dorririx.creation.fragments.AVMediaListBottomSheetFragment
import com.dorririx.creation.multicastrequest.JoinMulticastReqBottomFragment
import com.dorririx.creation.fragments.RequestBoardBottomSheetFragment
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.lib_gating_api.booleanFlavor
import org.robolectric.shadows.ShadowToast
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

/**
 * From the program's start: going live as GoLiveStartTest does
 * (the story link, the camera's live mode, "Go Live" on the scheduled stream), then the host's
 * tools during the stream open through StreamCameraNavigator as the program opens them: a
 * commenter's name blocks the viewer, the polls button opens the poll sheet, the media button the
 * host's AV media (a media picked and added there starts on the stream), the invite button the co-host requests, the host's own tiles the host's settings
 * (the AMA sheet is GoLiveStartTest's), a request board launched on the stream's channel opens the board.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@Config(instrumentedPackages = ["com.dorririx.creation.activities"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveStreamToolsStartTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private val server = ProfileServer { path ->
        goLiveAnswer(path, "s1", "\"avEnabled\":$avEnabled") ?: when {
            path.startsWith("/v4/profile/live-av/u-7") -> """{"data":{"list":[{"id":"a1","thUrl":"https://img.example/a1.jpg","ty":"VIDEO","video":"https://v.example/a1.mp4","resolution":"1280x720","media_type":1,"scaleType":2}]}}"""
            path == "/live/activity/v1/block/u9" -> """{"gsc":"700"}"""
            else -> null
        }
    }
    private var avEnabled = false
    private val screens = HostScreens(server)

    @After
    fun tearDown() {
        screens.close()
        FeatureRegistriesComponentHolder.getComponent().featureRegistry.updateRemoteFeature("requestBoardEnabled", false.booleanFlavor())
    }

    @Test
    fun tappingACommentersNameAndYesBlocksTheViewerOnTheServer() {
        val stream = screens.goLive()
        comment(stream, "hello host")
        var name: View? = null
        screens.frames {
            name = stream.getCommentView().findViewById(com.dorririx.R.id.tc_user_name)
            name != null
        }
        name!!.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        screens.frames { ShadowToast.showedToast(app.getString(com.dorririx.common.R.string.user_blocked)) }
        assertTrue(server.requests.any { it.path == "/live/activity/v1/block/u9" && it.method == "POST" })
    }

    @Test
    fun thePollsButtonOpensThePollSheet() {
        val stream = screens.goLive()
        stream.requireView().findViewById<View>(R.id.polls)!!.performClick()
        screens.frames { findScreen<LivePollBottomFragment>(stream.childFragmentManager)?.view != null }
        assertTrue(findScreen<LivePollBottomFragment>(stream.childFragmentManager)!!.requireView().findViewById<View>(R.id.poll_container) != null)
    }

    @Test
    fun theMediaButtonOpensTheHostsAvMediaList() {
        avEnabled = true
        val stream = screens.goLive()
        stream.requireView().findViewById<View>(R.id.add_av_media)!!.performClick()
        screens.frames { findScreen<AVMediaListBottomSheetFragment>(stream.childFragmentManager)?.view != null }
        screens.frames { server.paths.any { it.startsWith("/v4/profile/live-av/u-7") } }
    }

    @Test
    fun aMediaPickedInTheAvMediaListAndAddedStartsOnTheStream() {
        avEnabled = true
        val stream = screens.goLive()
        stream.requireView().findViewById<View>(R.id.add_av_media)!!.performClick()
        var sheet: AVMediaListBottomSheetFragment? = null
        screens.frames {
            sheet = findScreen(stream.childFragmentManager)
            sheet?.view != null
        }
        clickInSheet(sheet!!) { SemanticsProperties.Selected in it.config }
        val asked = server.requests.size
        clickInSheet(sheet!!) { "ADD" in it.texts() }
        var toggle: String? = null
        screens.frames {
            toggle = server.requests.toList().drop(asked).firstOrNull { it.path == "/live/creation/v1/switch-mode" }?.body?.clone()?.readUtf8()
            toggle != null
        }
        assertTrue(toggle.toString(), toggle!!.contains("\"on\":\"av\"") && toggle!!.contains("\"eid\":\"a1\""))
    }

    @Test
    fun theInviteButtonOpensTheCoHostRequests() {
        val stream = screens.goLive()
        stream.requireView().findViewById<View>(R.id.invite)!!.performClick()
        screens.frames { findScreen<JoinMulticastReqBottomFragment>(stream.childFragmentManager)?.view != null }
    }

    @Test
    fun theHostsOwnTilesOpenTheHostsSettingsNotTheCoHostSheet() {
        val stream = screens.goLive()
        val ownTiles = stream.requireView().allViews.filterIsInstance<AvTextureView>().toList()
        assertTrue(ownTiles.isNotEmpty())
        for (tile in ownTiles) {
            tile.performClick()
            var sheet: LiveCreationActionsBottomFragment? = null
            screens.frames {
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
        val stream = screens.goLive()
        // The live config's switch for the board (the value LiveConfigGatingMapper writes).
        FeatureRegistriesComponentHolder.getComponent().also { it.liveFeatureGates }.featureRegistry
            .updateRemoteFeature("requestBoardEnabled", true.booleanFlavor())
        val launch = """{"ty":"rb_trigger","cb_uid":"mod","cb_role":1,"id":"rb-m1","ts":${System.currentTimeMillis()},
            "data":{"lch":true,"rbd":{"id":"rb-1","tl":"Next song?","du":60,"rbi":[{"nm":"Slow","vc":2},{"nm":"Fast","vc":5}]}}}"""
        FireStoreWriteHelper("c-s1", "s1", StorageConfigImpl(), FirebaseApp.getInstance()).addComments("rb-m1", launch) {}
        var texts = emptyList<String>()
        screens.frames {
            val root = findScreen<RequestBoardBottomSheetFragment>(stream.childFragmentManager)?.view?.rootView
            root?.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            root?.layout(0, 0, 1080, root.measuredHeight)
            texts = root?.let { composeRoot(it) }?.semanticsOwner?.rootSemanticsNode?.texts().orEmpty()
            "Next song?" in texts
        }
        assertTrue(texts.containsAll(listOf("Slow", "Fast")))
    }

    /** Lays the sheet's window out as a device would, then clicks its innermost clickable node that matches. */
    private fun clickInSheet(sheet: Fragment, match: (SemanticsNode) -> Boolean) {
        fun clickable(node: SemanticsNode): SemanticsNode? =
            node.children.firstNotNullOfOrNull { clickable(it) } ?: node.takeIf { SemanticsActions.OnClick in it.config && match(it) }
        var node: SemanticsNode? = null
        screens.frames {
            val root = sheet.requireView().rootView
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            node = composeRoot(root)?.semanticsOwner?.rootSemanticsNode?.let { clickable(it) }
            node != null
        }
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun comment(stream: StreamCameraFragment, text: String) {
        // A viewer of the stream (u9, not anonymous) writes a comment to the stream's messaging session.
        val comment = NewMessageRtm("u9", ClientRole.AUDIENCE.ordinal,
            NewMessageRtmData(UserMeta(null, "Asha", "u9", false), FlData(null, null), CommentData(text, null, false))).channelMessageRequest
        FireStoreWriteHelper("c-s1", "s1", StorageConfigImpl(), FirebaseApp.getInstance()).addComments(comment.messageId!!, comment.text!!) {}
        screens.frames { text in screens.comments(stream) }
    }
}
