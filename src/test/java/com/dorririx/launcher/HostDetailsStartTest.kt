package com.dorririx.launcher

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import app.story2.UserSession
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.core.util.LoginUtils
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.platform.live.page.data.dataclass.StreamHost
import com.dorririx.platform.live.page.presentation.fragment.LivePageFragment
import com.dorririx.platform.live.page.presentation.liveviews.HostDetailsBottomSheetFragment
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import com.dorririx.profileImpl.fragment.ProfileFragmentV3
import com.inmobi.koral.IKoralSDK
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import android.widget.TextView
import java.time.Duration

/**
 * Issue 9, job 2: the live page opened from the program's start (a stream's live link) opens its
 * host details sheet through its navigator: the host and the co-hosts, the co-hosts' follow state
 * as the live server reports it, following a host from it, and a tapped picture opening that
 * user's profile.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HostDetailsStartTest {

    private val liveServer = ProfileServer { path ->
        when (path) {
            "/live/consumption/v2/stream/s1" ->
                """{"gsc":"700","data":{"blocks":[{"id":"b1","ty":"lst","time":5}],
                "det":{"b1":{"ty":"lst","id":"s1","streamId":"s1","channelId":"c1","cb_user":"u9","title":"Evening show"},
                "u9":{"ty":"cb_user","id":"u9","username":"Asha","userCommId":7}}}}"""
            "/live/relations/v1/following-status" -> """{"data":{"statuses":{"u5":true}}}"""
            else -> null
        }
    }

    @After
    fun tearDown() {
        liveServer.close()
        IKoralSDK.destroy()
        UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
    }

    @Test
    fun theHostDetailsSheetListsTheHostsWithTheServersFollowStateAndOpensATappedProfile() {
        liveServer.start().withBaseRemoteDataSource()
        UserSession.getInstance().loginWithJson(JSONObject("""{"id":"u-7","username":"ravi"}"""), LoginUtils.LoginMode.phonelogin)
        val (controller, _) = startOnFeedTab()
        val root: RootActivity = controller.get()
        DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(LiveDeeplinkUtil.buildStreamDeeplink("s1")))
        idleUntil { findScreen<LivePageFragment>(root.supportFragmentManager)?.view != null }
        val page = findScreen<LivePageFragment>(root.supportFragmentManager)!!

        LivePageNavigator(page).openHostDetails("u9", listOf(StreamHost(1, "Asha", 1500, null, "u9"), StreamHost(2, "Mira", 12, null, "u5")))
        idleUntil { findScreen<HostDetailsBottomSheetFragment>(page.childFragmentManager)?.dialog?.isShowing == true }
        val sheet = findScreen<HostDetailsBottomSheetFragment>(page.childFragmentManager)!!
        val texts = sheetTexts(sheet) { "Following" in it }

        // The host's state is the page's own (its stream's creator, not followed); only the
        // co-host's was asked of the server.
        assertEquals(listOf("In this live show", "Host", "Asha", "1,500 followers", "Follow", "Co-host", "Mira", "Following"), texts)
        val asked = JSONObject(liveServer.requests.single { it.path == "/live/relations/v1/following-status" }.body.clone().readUtf8())
        assertEquals("[\"u5\"]", asked.getJSONArray("uids").toString())

        // Following the host: a toast says so and the host's button turns to following.
        clickable(rootNode(sheet)!!) { it.texts() == listOf("Follow") }!!.config[SemanticsActions.OnClick].action!!.invoke()
        val followed = sheetTexts(sheet) { it.count { text -> text == "Following" } == 2 }
        assertEquals(listOf("Asha", "1,500 followers", "Following"), followed.subList(2, 5))
        assertEquals("Following Asha", (ShadowToast.getLatestToast().view as TextView).text.toString())

        // The co-host's picture: the page opens their profile.
        clickable(rootNode(sheet)!!) { "Mira" in it.texts() }!!.config[SemanticsActions.OnClick].action!!.invoke()
        idleUntil { findScreen<ProfileFragmentV3>(root.supportFragmentManager) != null }
        assertEquals("/profile/u5", findScreen<ProfileFragmentV3>(root.supportFragmentManager)?.arguments?.getString("deeplink_url"))
        closeScreen(controller)
    }

    private fun rootNode(sheet: HostDetailsBottomSheetFragment) =
        composeRoot(sheet.requireView())?.semanticsOwner?.rootSemanticsNode

    /** Draws the sheet's window, as a device's frames do, until its texts satisfy [done]. */
    private fun sheetTexts(sheet: HostDetailsBottomSheetFragment, done: (List<String>) -> Boolean): List<String> {
        var texts = emptyList<String>()
        val end = System.currentTimeMillis() + 20_000
        while (!done(texts) && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            val decor = sheet.dialog!!.window!!.decorView
            decor.draw(Canvas(Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
            texts = rootNode(sheet)?.texts().orEmpty()
        }
        return texts
    }

    private fun clickable(node: SemanticsNode, match: (SemanticsNode) -> Boolean): SemanticsNode? =
        node.children.firstNotNullOfOrNull { clickable(it, match) }
            ?: node.takeIf { SemanticsActions.OnClick in it.config && match(it) }
}
