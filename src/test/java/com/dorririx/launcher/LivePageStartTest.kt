package com.dorririx.launcher

import android.content.Intent
import android.os.Looper
import app.story2.UserSession
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.core.util.LoginUtils
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.inmobi.koral.IKoralSDK
import com.dorririx.platform.live.page.presentation.fragment.LivePageFragment
import liveconfig.LiveWidgetViewConfig
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Issue 9, job 1, from the program's start: a stream's live link reaching home opens the live page
 * (DeeplinkHandler's live-link branch through LiveFragmentLauncher), which fetches the stream's
 * page from the live server and lists its stream.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class LivePageStartTest {

    private val liveServer = ProfileServer { path ->
        if (path == "/live/consumption/v2/stream/s1") {
            """{"gsc":"700","data":{"blocks":[{"id":"b1","ty":"lst","time":5}],
            "det":{"b1":{"ty":"lst","id":"s1","streamId":"s1","channelId":"c1","cb_user":"u9","title":"Evening show",
            "livePlayUrl":"https://play/s1.m3u8"},"u9":{"ty":"cb_user","id":"u9","username":"Asha","userCommId":7}}}}"""
        } else null
    }

    @After
    fun tearDown() {
        liveServer.close()
        IKoralSDK.destroy()
        UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
    }

    @Test
    fun aLiveLinkOpensTheLivePageWithTheServersStream() {
        liveServer.start().withBaseRemoteDataSource()
        UserSession.getInstance().loginWithJson(JSONObject("""{"id":"u-7","username":"ravi"}"""), LoginUtils.LoginMode.phonelogin)
        val (controller, _) = startOnFeedTab()
        val root: RootActivity = controller.get()

        DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(LiveDeeplinkUtil.buildStreamDeeplink("s1")))
        idleUntil { page(root)?.navigationAdapter?.snapshot()?.any { it is LiveWidgetViewConfig } == true }

        assertEquals(listOf("/live/consumption/v2/stream/s1"), liveServer.paths.filter { it.startsWith("/live/") })
        val stream = page(root)!!.navigationAdapter.snapshot().filterIsInstance<LiveWidgetViewConfig>().single()
        assertEquals(listOf("s1", "Evening show", "Asha"), listOf(stream.liveStoryDet?.streamId, stream.liveStoryDet?.title, stream.cbUserDet?.userName))
        closeScreen(controller)
    }

    /** Issue 9 job 3: a stream's link tapped outside the app, as DeepLinkActivity hands it home. */
    @Test
    fun aLiveLinkHandedHomeOpensThatStreamsPage() {
        liveServer.start().withBaseRemoteDataSource()
        UserSession.getInstance().loginWithJson(JSONObject("""{"id":"u-7","username":"ravi"}"""), LoginUtils.LoginMode.phonelogin)
        goOnline()
        buzzFeedFlag().booleanValue = true
        HomeTabs.clearTabNames()
        val handed = Intent("com.dorririx.android.HANDLE_DEEPLINK").putExtra("deep_link", LiveDeeplinkUtil.buildStreamDeeplink("s1"))
        val controller = Robolectric.buildActivity(RootActivity::class.java, handed).setup()
        val root = controller.get()
        // The page waits 200 ms before it collects its stream's data
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        idleUntil { page(root)?.navigationAdapter?.snapshot()?.any { it is LiveWidgetViewConfig } == true }

        val stream = page(root)!!.navigationAdapter.snapshot().filterIsInstance<LiveWidgetViewConfig>().single()
        assertEquals("s1", stream.liveStoryDet?.streamId)
        closeScreen(controller)
    }

    private fun page(root: RootActivity) = shown(root.supportFragmentManager).filterIsInstance<LivePageFragment>().firstOrNull()
}
