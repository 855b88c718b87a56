package com.dorririx.launcher

import android.view.View
import android.os.Looper
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.lib_gating_api.MutableFeature
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import android.widget.EditText
import com.dorririx.R
import android.view.ViewGroup
import com.dorririx.common.live.domain.RtmMessageComposer
import com.dorririx.core.rtmmodel.LiveCountRtm
import com.dorririx.core.rtmmodel.LiveCountRtmData
import com.dorririx.core.rtmmodel.NewMessageRtmData
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_firestore_imp.source.FireStoreWriteHelper
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.injector.live.StorageConfigImpl
import com.dorririx.lib_gating_api.booleanFlavor
import com.dorririx.platform.live.page.domain.LiveStoryController
import com.dorririx.platform.live.page.presentation.OBSStreamWidgetView
import com.dorririx.platform.live.page.presentation.fragment.LivePageFragment
import com.dorririx.platform.live.paywall.PaywallBottomSheetFragment
import com.dorririx.platform.live.paywall.views.LivePaywallView
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Collections

/**
 * From the program's start: a live link opens the live page; its stream widget
 * (OBSStreamWidgetView, as NavigationAdapter makes it and the page resumes it) joins the stream's
 * messaging channel (the Firestore session) and its RTC channel (AMS, CreationConfig's default
 * mode); a comment and the view count another client writes to the stand-in arrive, and the
 * viewer's own comment, written in the stream's comment box and sent, goes out
 * to the channel.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class LiveJoinStartTest {

    private val liveServer = ProfileServer { path ->
        if (path == "/live/consumption/v2/stream/s1") {
            streamPage(""","livePlayUrl":"https://play/s1.m3u8"""")
        } else if (path == "/live/consumption/v2/stream/s2") {
            """{"gsc":"700","data":{"blocks":[{"id":"b2","ty":"lst","time":5}],
            "det":{"b2":{"ty":"lst","id":"s2","streamId":"s2","channelId":"c2","cb_user":"u9","title":"Paid show",
            "livePlayUrl":"https://play/s2.m3u8","paywall":{"coinsRequired":50,"freeWatchTime":0}},
            "u9":{"ty":"cb_user","id":"u9","username":"Asha","userCommId":7}}}}"""
        } else if (path == "/live/consumption/v2/stream/s3") {
            """{"gsc":"700","data":{"blocks":[{"id":"b3","ty":"lst","time":5}],
            "det":{"b3":{"ty":"lst","id":"s3","streamId":"s3","channelId":"c3","cb_user":"u9","title":"Late show",
            "livePlayUrl":"https://play/s3.m3u8"},"u9":{"ty":"cb_user","id":"u9","username":"Asha","userCommId":7}}}}"""
        } else if (path == "/live/gratification/v1/balance") {
            """{"balance":{"amount":10}}"""
        } else null
    }
    private val features get() = FeatureRegistriesComponentHolder.getComponent().featureRegistry
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private val liveGates get() = FeatureRegistriesComponentHolder.component.liveFeatureGates

    @After
    fun tearDown() {
        (liveGates.comments() as MutableFeature).booleanValue = false
        (liveGates.gifts() as MutableFeature).booleanValue = false
        features.updateRemoteFeature("livePaywallEnabled", false.booleanFlavor())
        features.updateRemoteFeature("appLevelCreateTabEnabled", false.booleanFlavor())
        scope.cancel()
        closeLive(liveServer)
    }

    @Test
    fun joiningAStreamReceivesTheChannelsCommentsAndCountAndSendsOwnComment() {
        liveServer.start().withBaseRemoteDataSource()
        signIn()
        val controller = openLiveLink()
        val root: RootActivity = controller.get()
        idleUntil { widget(root)?.liveStoryController?.getChatLoaded() == true }
        val widget = widget(root)!!
        val stream = widget.liveWidgetViewConfig!!
        val story = widget.liveStoryController!!
        assertTrue(story.getChatLoaded())
        val comments = Collections.synchronizedList(mutableListOf<String?>())
        val counts = Collections.synchronizedList(mutableListOf<Long>())
        scope.launch(start = CoroutineStart.UNDISPATCHED) { story.getChannelMessageFlow().collect { comments.add((it.data as? NewMessageRtmData)?.commentData?.text) } }
        scope.launch(start = CoroutineStart.UNDISPATCHED) { story.getLiveCountFlow().collect { counts.add(it) } }

        // Another client of the session (the host) writes a comment and the view count.
        val host = FireStoreWriteHelper("c1", "s1", StorageConfigImpl(), FirebaseApp.getInstance())
        val hostSpec = stream.channelInfo!!.copy(rtmClientId = "u9", role = ClientRole.BROADCASTER)
        val comment = RtmMessageComposer.createNewMessage("welcome all", hostSpec, false, "ac").channelMessageRequest
        host.addComments(comment.messageId!!, comment.text!!) {}
        host.writeLiveCount(LiveCountRtm.create(hostSpec, LiveCountRtmData(42)).channelMessageRequest.text!!) {}
        idleUntil { "welcome all" in comments && 42L in counts }
        assertEquals(listOf("welcome all"), comments.toList())
        assertEquals(42L, counts.last())

        // The viewer writes in the stream's comment box and sends it.
        widget.requireViewById<EditText>(R.id.comment_edit_text).setText("hello host")
        widget.requireViewById<View>(R.id.send_button).performClick()
        idleUntil { sentTexts().any { "hello host" in it } }
        assertTrue(sentTexts().any { "hello host" in it })

        var closed = false
        scope.launch { story.stopViewerSession(); closed = true }
        idleUntil { closed }
        closeScreen(controller)
    }

    /**
     * The viewer's page hides its comment list and gift button while no host is
     * on the stream, and shows them once the RTC channel (the media server the host publishes
     * into) reports the host on it.
     */
    @Test
    fun theHostComingOnTheStreamShowsTheViewersCommentListAndGiftButton() {
        liveServer.start().withBaseRemoteDataSource()
        // The live config turns the stream's comments and gifts on.
        (liveGates.comments() as MutableFeature).booleanValue = true
        (liveGates.gifts() as MutableFeature).booleanValue = true
        signIn()
        val controller = openLiveLink()
        val root: RootActivity = controller.get()
        idleUntil { widget(root)?.liveStoryController?.getChatLoaded() == true }
        var widget = widget(root)!!
        fun shown(id: Int) = widget.requireViewById<View>(id).visibility == View.VISIBLE
        // No host comes on within the page's wait: its controls hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertTrue(!shown(R.id.comment_view) && !shown(R.id.gift_button))

        // The host goes live: it publishes its stream (its RTC uid) into the stream's room.
        val (host, going) = hostGoesLive(root, scope)
        idleUntil { going.isCompleted && shown(R.id.comment_view) && shown(R.id.gift_button) }
        assertTrue(shown(R.id.comment_view) && shown(R.id.gift_button))
        assertEquals(listOf(7), widget.liveWidgetViewConfig!!.hostConfig.hosts.map { it.uuid })

        // The viewer goes back and opens another stream, one with no host on: the first room's
        // host is not replayed to it. Then back and the first stream again, its host still on:
        // the reopened page hears of the host again.
        fun reopen(stream: String): OBSStreamWidgetView {
            root.onBackPressed()
            idleUntil { widget(root) == null }
            receiveLiveLink(stream)
            idleUntil { widget(root)?.liveStoryController?.getChatLoaded() == true }
            return widget(root)!!
        }
        widget = reopen("s3")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertTrue(!shown(R.id.comment_view) && widget.liveWidgetViewConfig!!.hostConfig.hosts.isEmpty())
        widget = reopen("s1")
        // Its controls show from the start, before the room reports its host: wait for the host.
        idleUntil { widget.liveWidgetViewConfig!!.hostConfig.hosts.isNotEmpty() }
        assertTrue(shown(R.id.comment_view) && shown(R.id.gift_button))
        assertEquals(listOf(7), widget.liveWidgetViewConfig!!.hostConfig.hosts.map { it.uuid })

        var left = false
        scope.launch { host.close(); left = true }
        idleUntil { left }
        closeScreen(controller)
    }

    /**
     * With the paywall flag on, a paid stream (paywall {coinsRequired 50,
     * freeWatchTime 0}) opened from a live link shows its paywall over the stream; the viewer holds
     * 10 coins, so its join button opens the paywall sheet and the paywall stays.
     */
    @Test
    fun aPaidStreamShowsItsPaywallWhoseJoinButtonOpensThePaywallSheet() {
        liveServer.start().withBaseRemoteDataSource()
        features.updateRemoteFeature("livePaywallEnabled", true.booleanFlavor())
        features.updateRemoteFeature("appLevelCreateTabEnabled", true.booleanFlavor())
        signIn()
        val controller = openLiveLink("s2")
        val root: RootActivity = controller.get()
        idleUntil { paywall(root)?.visibility == View.VISIBLE }
        val paywall = paywall(root)!!
        paywall.findViewById<View>(com.dorririx.R.id.layout_join_now)!!.performClick()
        idleUntil { sheets(root).isNotEmpty() }
        assertEquals(1, sheets(root).size)
        assertEquals(View.VISIBLE, paywall.visibility)
        closeScreen(controller)
    }


    private fun paywall(root: RootActivity): LivePaywallView? =
        widget(root)?.let { views(it) }?.filterIsInstance<LivePaywallView>()?.firstOrNull()

    private fun sheets(root: RootActivity) = shown(root.supportFragmentManager).filterIsInstance<PaywallBottomSheetFragment>()

    private fun LiveStoryController.getChatLoaded() = viewerRepository.getInteractionLoadedFlow().value != null

    private fun sentTexts(): List<String> {
        val ref = FirebaseFirestore.getInstance(FirebaseApp.getInstance()).collection("release/liveStream/c1/s1/streamInfo/chat/comments")
        return ref.get().result.documents.map { it.data["message"].toString() }
    }

    private fun widget(root: RootActivity): OBSStreamWidgetView? =
        shown(root.supportFragmentManager).filterIsInstance<LivePageFragment>().firstOrNull()?.view
            ?.let { views(it) }?.filterIsInstance<OBSStreamWidgetView>()?.firstOrNull()

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
}
