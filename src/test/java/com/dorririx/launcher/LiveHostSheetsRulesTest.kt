package com.dorririx.launcher

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.InteractiveQnaViewModel
import com.dorririx.creation.features.liveStream.StreamIdModel
import com.dorririx.creation.features.liveStream.ama.AMAEntity
import com.dorririx.creation.features.liveStream.ama.AmaListener
import com.dorririx.creation.features.liveStream.ama.AskMeAnythingBottomFragment
import com.dorririx.creation.features.liveStream.qna.LivePollBottomFragment
import com.dorririx.creation.features.liveStream.qna.PollBroadcast
import com.dorririx.creation.features.liveStream.qna.PollDismissListener
import com.dorririx.creation.features.liveStream.qna.PollEntity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * The host's sheets during a stream (StreamCameraNavigator, which opens them from
 * the host's camera, waits with StreamCameraFragment): on the started app, the sheets shown on the
 * host's fragment as the navigator shows them, over the host's stored questions and polls.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class LiveHostSheetsRulesTest {

    private val server = ProfileServer { path -> if (path == "/live/ama/v1/answer/tx-1") """{"gsc":"700"}""" else null }
    private val viewModels = ViewModelStore()
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java)

    private fun qna() = ViewModelProvider(viewModels, ViewModelProvider.NewInstanceFactory())[InteractiveQnaViewModel::class.java]

    private fun hostFragment(): Fragment {
        controller.setup()
        val host = Fragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        return host
    }

    /** Lays the sheet's window out as a device's frame does (Robolectric leaves dialog windows unlaid). */
    private fun View.laidOut(): View = apply {
        rootView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        rootView.layout(0, 0, 1080, rootView.measuredHeight)
    }

    private fun RecyclerView.rows(): List<View> = laidOut().let { (0 until childCount).map { getChildAt(it) } }

    @After
    fun tearDown() {
        viewModels.clear()
        server.close()
        closeScreen(controller)
    }

    @Test
    fun answeringAPendingQuestionTellsTheServerMovesItToAnsweredAndClosesTheSheet() {
        server.start()
        goOnline()
        qna().insertAMA(AMAEntity(userId = "u1", transactionID = "tx-1", imgUrl = "", name = "Asha", question = "Favourite song?",
            coinValue = 20, state = "Pending", commentID = "c1", peerId = null, rtmSrc = 1, glId = "g1"))
        val shown = mutableListOf<AMAEntity>()
        val listener = object : AmaListener {
            override fun showAma(amaEntity: AMAEntity) { shown += amaEntity }
            override fun setAmaEnabled(toggle: Boolean) {}
            override fun dismiss() {}
        }
        val host = hostFragment()
        AskMeAnythingBottomFragment.create(StreamIdModel("c-s1", "s1"), listener, true, true).show(host.childFragmentManager, "ama")
        lateinit var rows: List<View>
        idleUntil {
            val sheet = host.childFragmentManager.findFragmentByTag("ama")
            sheet?.view?.laidOut()
            rows = sheet?.childFragmentManager?.fragments.orEmpty()
                .mapNotNull { it.view?.findViewById<RecyclerView>(R.id.amaRecyclerView) }.flatMap { it.rows() }
            rows.isNotEmpty()
        }
        assertEquals("Favourite song?", rows.single().findViewById<TextView>(R.id.txtQuestion)!!.text.toString())

        rows.single().findViewById<View>(R.id.accept)!!.performClick()
        idleUntil { shown.isNotEmpty() && host.childFragmentManager.findFragmentByTag("ama") == null }

        assertEquals(listOf("POST /live/ama/v1/answer/tx-1"), server.requests.map { "${it.method} ${it.path}" })
        assertEquals(listOf("tx-1"), runBlocking { listOfNotNull(qna().selectByTransactionId("tx-1")) }.filter { it.state == "Answered" }.map { it.transactionID })
    }

    @Test
    fun thePollSheetListsOpenPollsBeforeClosedOnesAndAskingOnePostsIt() {
        runBlocking {
            qna().insertPoll(PollEntity("p-closed", "Best snack?", listOf("Chips", "Fruit"), 0, "", "0.7,0.3", isDeclared = true))
            qna().insertPoll(PollEntity("p-open", "Next song?", listOf("Slow", "Fast"), 0, "", "0.5,0.5"))
        }
        val posted = mutableListOf<String>()
        val listener = object : PollDismissListener {
            override fun onPollPosted(pollEntity: PollEntity) { posted += pollEntity.id }
            override fun onPollStarted(pollEntity: PollEntity) {}
            override fun onPollBroadcast(pollBroadcast: PollBroadcast, closed: Boolean, isFinished: Boolean) {}
            override fun onPollDismissed(pollEntity: PollEntity?) {}
        }
        val host = hostFragment()
        LivePollBottomFragment.newInstance(listener).show(host.childFragmentManager, "polls")
        lateinit var rows: List<View>
        idleUntil {
            rows = (host.childFragmentManager.findFragmentByTag("polls")?.view?.findViewById<RecyclerView>(R.id.rcv))?.rows().orEmpty()
            rows.size == 2
        }
        assertEquals(listOf("Next song?", "Best snack?"), rows.map { it.findViewById<TextView>(R.id.txtQuestion)!!.text.toString() })

        rows.first().findViewById<View>(R.id.btnAsk)!!.performClick()
        idle()

        assertEquals(listOf("p-open"), posted)
        assertTrue(host.childFragmentManager.findFragmentByTag("polls")!!.requireView().findViewById<View>(R.id.poll_click)!!.visibility == View.VISIBLE)
    }

    @Test
    fun tappingOutsideThePollSheetTellsTheHostAndClosesIt() {
        var dismissed = 0
        val listener = object : PollDismissListener {
            override fun onPollPosted(pollEntity: PollEntity) {}
            override fun onPollStarted(pollEntity: PollEntity) {}
            override fun onPollBroadcast(pollBroadcast: PollBroadcast, closed: Boolean, isFinished: Boolean) {}
            override fun onPollDismissed(pollEntity: PollEntity?) { dismissed++ }
        }
        val host = hostFragment()
        LivePollBottomFragment.newInstance(listener).show(host.childFragmentManager, "polls")
        idle()
        (host.childFragmentManager.findFragmentByTag("polls") as LivePollBottomFragment).requireDialog()
            .findViewById<View>(com.google.android.material.R.id.touch_outside)!!.performClick()
        idle()

        assertEquals(1, dismissed)
        assertNull(host.childFragmentManager.findFragmentByTag("polls"))
    }
}
