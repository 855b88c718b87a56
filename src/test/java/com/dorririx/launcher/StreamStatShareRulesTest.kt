package com.dorririx.launcher

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.StreamStatShareFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * The stats after a stream closes (StreamCameraNavigator, which opens the card
 * once the host closes the stream, waits with StreamCameraFragment): on the started app, the card
 * shows what the stream server answers for the closed stream, and copy puts its share link on the
 * clipboard.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class StreamStatShareRulesTest {

    private val server = ProfileServer { path ->
        if (path.startsWith("/live/stream/v1/insights?")) """{"data":{"shareCard":{"title":"My stream","shareCardInsights":[
            {"count":"120","text":"Viewers","icon":""},{"count":"35","text":"Gifts","icon":""}]},
            "gratificationInsights":[{"count":"8","text":"New followers"},{"count":"4","text":"Comments"}]}}""" else null
    }
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java)

    @After
    fun tearDown() {
        server.close()
        closeScreen(controller)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun theCardShowsTheServersStatsForTheClosedStreamAndCopyPutsItsLinkOnTheClipboard() {
        server.start()
        goOnline()
        controller.setup()
        val fragment = StreamStatShareFragment.newInstance("c-1", "s-1")
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        idleUntil { view.findViewById<View>(R.id.share_card)!!.visibility == View.VISIBLE }

        val query = server.requests.single().requestUrl!!
        assertEquals(listOf("c-1", "s-1"), listOf(query.queryParameter("channelId"), query.queryParameter("streamId")))
        assertEquals(View.GONE, view.findViewById<View>(R.id.processing_bar)!!.visibility)
        assertEquals("My stream", view.text(R.id.card_title))
        val header = listOf(R.id.stat_1, R.id.stat_2).map { view.findViewById<View>(it)!! }
        assertEquals(listOf("120 Viewers", "35 Gifts"), header.map { "${it.text(R.id.stat_count)} ${it.text(R.id.stat_name)}" })
        val list = view.findViewById<RecyclerView>(R.id.rcv)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("8 New followers", "4 Comments"), rows.map { "${it.text(R.id.stat_count)} ${it.text(R.id.stat_name)}" })

        view.findViewById<View>(R.id.share_layout)!!.performClick()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.share_options_view, R.id.rcv).map { view.findViewById<View>(it)!!.visibility })
        view.findViewById<View>(R.id.copy_layout)!!.performClick()
        val clipboard = controller.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.toString().endsWith("watchlive?s_ext=true"))
    }
}
