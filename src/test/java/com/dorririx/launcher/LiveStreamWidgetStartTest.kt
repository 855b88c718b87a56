package com.dorririx.launcher

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.story2.UserSession
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.core.util.LoginUtils
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.platform.live.page.presentation.OBSStreamWidgetView
import com.dorririx.platform.live.page.presentation.fragment.LivePageFragment
import com.inmobi.koral.IKoralSDK
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/**
 * Issue 9, job 1, from the program's start: the live page a stream's link opens shows the stream
 * in its stream widget (NavigationAdapter's OBSStreamWidgetView for the server's live story),
 * whose header names the stream's creator.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class LiveStreamWidgetStartTest {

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
    fun theLivePageShowsTheStreamInItsWidget() {
        liveServer.start().withBaseRemoteDataSource()
        UserSession.getInstance().loginWithJson(JSONObject("""{"id":"u-7","username":"ravi"}"""), LoginUtils.LoginMode.phonelogin)
        val (controller, _) = startOnFeedTab()
        val root: RootActivity = controller.get()

        DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(LiveDeeplinkUtil.buildStreamDeeplink("s1")))
        idleUntil { widget(root)?.liveWidgetViewConfig != null }

        val widget = widget(root)!!
        assertEquals("s1", widget.liveWidgetViewConfig?.liveStoryDet?.streamId)
        assertTrue(texts(widget).contains("Asha"))
        closeScreen(controller)
    }

    private fun widget(root: RootActivity): OBSStreamWidgetView? =
        shown(root.supportFragmentManager).filterIsInstance<LivePageFragment>().firstOrNull()?.view
            ?.let { views(it) }?.filterIsInstance<OBSStreamWidgetView>()?.firstOrNull()

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun texts(view: View): List<String> = views(view).filterIsInstance<TextView>().map { it.text.toString() }
}
