package com.dorririx.launcher

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.creation.R
import com.dorririx.creation.creationactions.CreationAction
import com.dorririx.creation.creationactions.LiveCreationActionsBottomFragment
import com.dorririx.creation.domain.models.RequestBoardItem
import com.dorririx.creation.features.liveStream.CreationStreamVM
import com.dorririx.creation.domain.models.RequestBoardWrapper
import com.dorririx.creation.features.liveStream.StreamInitModel
import com.dorririx.creation.features.liveStream.view.LiveStreamListener
import com.dorririx.creation.fragments.RequestBoardBottomSheetFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The live host's request board and action sheets (StreamCameraNavigator shows them on the stream
 * camera, which waits with StreamCameraFragment), on the started app, shown on a host fragment: the
 * board's sheet counts its time down and tells the host, when it closes, the seconds left and
 * whether the board had its winner; the action sheet hands the host's view model each action.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class LiveStreamSheetsRulesTest {

    class BoardHostFragment : Fragment(), LiveStreamListener {
        val finished = mutableListOf<Pair<Long?, Boolean>>()
        override fun getLiveStreamSession(): StreamInitModel = throw UnsupportedOperationException()
        override fun onRequestBoardFinished(durationLeft: Long?, isWinner: Boolean) { finished += durationLeft to isWinner }
    }

    private val controller = Robolectric.buildActivity(FragmentActivity::class.java)
    private val activity by lazy { controller.setup().get() }

    private fun board(isWinner: Boolean, secondsLeft: Long) = RequestBoardWrapper("rb-1", isWinner, null, null, "Next song?", 60L,
        secondsLeft, 0L, true, false, arrayListOf(RequestBoardItem("0", "Slow", 2), RequestBoardItem("1", "Fast", 5)))

    private fun show(board: RequestBoardWrapper?): BoardHostFragment {
        val host = BoardHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        board?.let { RequestBoardBottomSheetFragment.newInstance(it)!!.show(host.childFragmentManager, "rb") }
        idle()
        return host
    }

    private fun sheet(host: Fragment) = host.childFragmentManager.findFragmentByTag("rb") as RequestBoardBottomSheetFragment?

    private fun texts(host: Fragment): List<String> {
        val root = sheet(host)!!.requireView().rootView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        root.layout(0, 0, 1080, root.measuredHeight)
        return composeRoot(root)!!.semanticsOwner.rootSemanticsNode.texts()
    }

    @After
    fun tearDown() {
        closeScreen(controller)
    }

    @Test
    fun aBoardWithNoWinnerCountsDownThenClosesWithNoTimeLeft() {
        val host = show(board(isWinner = false, secondsLeft = 3))
        assertTrue(texts(host).containsAll(listOf("Next song?", "Slow", "2", "Fast", "5")))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        idle()

        // The sheet reports once, when the board closes and its dialog goes.
        assertEquals(listOf(0L to false), host.finished)
        assertNull(sheet(host))
    }

    @Test
    fun closingTheSheetTellsTheHostTheSecondsLeftOrTheWinner() {
        val host = show(board(isWinner = false, secondsLeft = 10))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        sheet(host)!!.dismiss()
        idle()
        assertTrue(host.finished.single().let { it.first in 6L..7L && !it.second })

        val winnerHost = show(board(isWinner = true, secondsLeft = 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(sheet(winnerHost)!!.isSheetShowing())
        sheet(winnerHost)!!.dismiss()
        idle()
        assertEquals(listOf(0L to true), winnerHost.finished)
    }

    @Test
    fun aStateRowStaysOpenShowingItsNewStateWhileAPlainRowClosesTheSheet() {
        val host = show(null)
        val posted = mutableListOf<Pair<Int?, Boolean>>()
        ViewModelProvider(host)[CreationStreamVM::class.java].getCreationActions().observeForever { posted += it.id to it.isActionStatus }
        LiveCreationActionsBottomFragment.newInstance(arrayListOf(CreationAction(9, "Noise cancellation"), CreationAction(5, "Beautify")), "Asha", null, false)
            .show(host.childFragmentManager, "actions")
        idle()
        fun rows() = (host.childFragmentManager.findFragmentByTag("actions")?.view?.rootView?.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            layout(0, 0, 1080, measuredHeight)
        }?.findViewById<RecyclerView>(R.id.creationActionRecyclerView))?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }.orEmpty()

        rows()[0].performClick()
        idle()
        assertEquals("Noise Cancellation: ON", rows()[0].findViewById<TextView>(R.id.actionName)!!.text.toString())
        rows()[1].performClick()
        idle()

        assertEquals(listOf(9 to true, 5 to true), posted)
        assertNull(host.childFragmentManager.findFragmentByTag("actions"))
    }

    @Test
    fun theActionSheetClosesWhenTheSystemRecreatesTheScreen() {
        val host = show(null)
        LiveCreationActionsBottomFragment.newInstance(arrayListOf(CreationAction(9, "Noise cancellation")), "Asha", null, true)
            .show(host.childFragmentManager, "actions")
        idle()
        controller.recreate()
        idle()

        val recreated = controller.get().supportFragmentManager.fragments.filterIsInstance<BoardHostFragment>().single()
        assertNull(recreated.childFragmentManager.findFragmentByTag("actions"))
    }
}
