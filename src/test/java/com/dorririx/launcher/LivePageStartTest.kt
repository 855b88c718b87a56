package com.dorririx.launcher

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.core.view.allViews
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.dorririx_ams_rtc_imp.datalayer.datasource.AmsRtcClientDataSource
import com.dorririx.dorririx_core_live.datalayer.CreatorLiveSpec
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.platform.live.page.presentation.OBSStreamWidgetView
import com.dorririx.platform.live.page.presentation.fragment.LivePageFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import liveconfig.LiveWidgetViewConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import rtc.events.flow.AmsRtcEventFlow
import java.time.Duration

/**
 * From the program's start: a stream's live link reaching home opens the live page
 * (DeeplinkHandler's live-link branch through LiveFragmentLauncher), which fetches the stream's
 * page from the live server and lists its stream, shown in its stream widget; the next pages come
 * by the links' queries.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class LivePageStartTest {

    // Each page links the next by its query, as the live server pages its feed.
    private val liveServer = ProfileServer { path ->
        when (path) {
            "/live/consumption/v2/stream/s1" -> page("s1", "Evening show", "p2")
            "/live/consumption/v1/feed?after=p2" -> page("s2", "Late show", "p3")
            "/live/consumption/v1/feed?after=p3" -> page("s3", "Night show", null)
            else -> null
        }
    }

    private fun page(stream: String, title: String, after: String?) =
        """{"gsc":"700","data":{${after?.let { "\"next\":\"/live/consumption/v1/feed?after=$it\"," }.orEmpty()}
        "blocks":[{"id":"b-$stream","ty":"lst","time":5}],
        "det":{"b-$stream":{"ty":"lst","id":"$stream","streamId":"$stream","channelId":"c-$stream","cb_user":"u9","title":"$title",
        "livePlayUrl":"https://play/$stream.m3u8"},"u9":{"ty":"cb_user","id":"u9","username":"Asha","userCommId":7}}}}"""

    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    @After
    fun tearDown() {
        scope.cancel()
        closeLive(liveServer)
    }

    @Test
    fun aLiveLinkOpensTheLivePageWithTheServersStream() {
        liveServer.start().withBaseRemoteDataSource()
        signIn()
        val controller = openLiveLink()
        val root: RootActivity = controller.get()
        idleUntil { streams(root).size >= 2 }

        val stream = streams(root).first()
        assertEquals(listOf("s1", "Evening show", "Asha"), listOf(stream.liveStoryDet?.streamId, stream.liveStoryDet?.title, stream.cbUserDet?.userName))
        // The page's stream widget (NavigationAdapter's OBSStreamWidgetView) shows the stream, its header naming its creator.
        idleUntil { widget(root)?.liveWidgetViewConfig != null }
        val widget = widget(root)!!
        assertEquals("s1", widget.liveWidgetViewConfig?.liveStoryDet?.streamId)
        assertTrue(widget.allViews.filterIsInstance<TextView>().map { it.text.toString() }.contains("Asha"))
        // The host is on the first stream: it publishes into the stream's room (its channel).
        val host = AmsRtcClientDataSource(AmsRtcEventFlow()).apply { initialize(root, root, "") }
        scope.launch { host.open(); host.goLive(CreatorLiveSpec("u9", null, "rtc-t", "c-s1", "s1", ClientRole.BROADCASTER, 7, 30, "720x1280", 50, 0, "c-s1", null)) }
        idleUntil { widget(root)?.liveWidgetViewConfig?.hostConfig?.hosts?.map { it.uuid } == listOf(7) }
        assertEquals(listOf(7), widget.liveWidgetViewConfig!!.hostConfig.hosts.map { it.uuid })
        // Swiping up on to the second stream pages in the third, each by the link's query.
        val list = page(root)!!.recycleView
        val down = SystemClock.uptimeMillis()
        listOf(400f, 380f, 300f, 200f, 100f, 100f).forEachIndexed { i, y ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i < 5) MotionEvent.ACTION_MOVE else MotionEvent.ACTION_UP
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, 160f, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        idleUntil { streams(root).size == 3 }
        assertEquals(listOf("s1", "s2", "s3"), streams(root).map { it.liveStoryDet?.streamId })
        assertEquals(listOf("/live/consumption/v2/stream/s1", "/live/consumption/v1/feed?after=p2", "/live/consumption/v1/feed?after=p3"),
            liveServer.paths.filter { it.startsWith("/live/") && !it.endsWith("/user-joined") })
        // The first stream's room is left: its host is not shown on the second stream.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val second = page(root)!!.view!!.allViews.filterIsInstance<OBSStreamWidgetView>().single { it.liveWidgetViewConfig?.liveStoryDet?.streamId == "s2" }
        assertTrue(second.liveWidgetViewConfig!!.hostConfig.hosts.isEmpty())
        var left = false
        scope.launch { host.close(); left = true }
        idleUntil { left }
        closeScreen(controller)
    }

    private fun streams(root: RootActivity) =
        page(root)?.navigationAdapter?.snapshot()?.filterIsInstance<LiveWidgetViewConfig>().orEmpty()

    /** A stream's link tapped outside the app, as DeepLinkActivity hands it home. */
    @Test
    fun aLiveLinkHandedHomeOpensThatStreamsPage() {
        liveServer.start().withBaseRemoteDataSource()
        signIn()
        goOnline()
        buzzFeedFlag().booleanValue = true
        HomeTabs.clearTabNames()
        val handed = Intent("com.dorririx.android.HANDLE_DEEPLINK").putExtra("deep_link", LiveDeeplinkUtil.buildStreamDeeplink("s1"))
        val controller = Robolectric.buildActivity(RootActivity::class.java, handed).setup()
        val root = controller.get()
        // The page waits 200 ms before it collects its stream's data
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        idleUntil { page(root)?.navigationAdapter?.snapshot()?.any { it is LiveWidgetViewConfig } == true }

        assertEquals("s1", streams(root).first().liveStoryDet?.streamId)
        closeScreen(controller)
    }

    private fun page(root: RootActivity) = shown(root.supportFragmentManager).filterIsInstance<LivePageFragment>().firstOrNull()

    private fun widget(root: RootActivity) = page(root)?.view?.allViews?.filterIsInstance<OBSStreamWidgetView>()?.firstOrNull()
}
