package com.dorririx.launcher

import android.widget.TextView
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.core.views.UniversalRecyclerView
import com.dorririx.core.views.UniversalRecyclerViewNew
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.fragment.CustomRecycleViewFragment
import com.dorririx.homeImpl.tab.HomeTabs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * From the program's start (as NavigationHelperLinksTest): a "section" link that
 * reaches the open home screen makes DeeplinkHandler open the generic list
 * (CustomRecycleViewFragment), titled from the link, which pages its blocks in from the server.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class SectionListStartTest {

    private val server = ProfileServer { path ->
        when {
            path.startsWith("/section/picks") -> """
                {"gsc":"700","data":{
                  "det":{"u-9":{"id":"u-9","username":"kiran","h":"Kiran Das","followers":7}},
                  "blocks":[{"ty":"ubh","id":"u-9"},{"ty":"unknown","id":"x"}]}}
            """.trimIndent()
            else -> null
        }
    }

    @After
    fun tearDown() {
        server.close()
        HomeTabs.clearTabNames()
    }

    @Test
    fun aSectionLinkOpensItsListFilledFromTheServer() {
        server.start()
        goOnline()
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()
        DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(UrlConfig.baseUrl + "section/picks?title=Top%20picks"))
        idleUntil { shown(root.supportFragmentManager).any { it is CustomRecycleViewFragment } }
        val list = shown(root.supportFragmentManager).first { it is CustomRecycleViewFragment }
        val rows = list.requireView().findViewById<UniversalRecyclerViewNew>(R.id.recycle_view)!!
        // The page's rows: a refresh may clear the list and fill it again
        idleUntil { (rows.adapter as UniversalRecyclerView.UniversalAdapter).itemsList.any { it.optString("id") == "u-9" } }

        assertTrue(server.paths.toString(), server.paths.any { it.startsWith("/section/picks") })
        assertEquals("Top picks", list.requireView().findViewById<TextView>(com.dorririx.core.R.id.abTitle)!!.text.toString())
        // The block of a type the app knows is listed; the unknown one is dropped
        val items = (rows.adapter as UniversalRecyclerView.UniversalAdapter).itemsList
        assertEquals(listOf("u-9"), items.map { it.optString("id") })
        root.finish()
    }
}
