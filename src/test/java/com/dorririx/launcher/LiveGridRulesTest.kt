package com.dorririx.launcher

import android.content.Context
import android.os.Looper
import android.view.TextureView
import androidx.fragment.app.FragmentActivity
import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.RemoteUserHost
import com.dorririx.dorririx_core_live.datalayer.agora.events.UserOfflineEvent
import com.dorririx.dorririx_live_ui.presentation.abstraction.StreamController
import com.dorririx.dorririx_live_ui.presentation.liveviews.LiveGridAdapter
import com.dorririx.dorririx_live_ui.presentation.liveviews.LiveGridItemBaseView
import com.dorririx.dorririx_live_ui.presentation.liveviews.LiveGridLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kq.HostItem
import live.events.LayoutChangedEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The multi-host grid (its screen, StreamCameraFragment, is out): the grid's
 * presenter on the started app follows its stream: a host that leaves loses its tile, and the
 * channel's layout orders the tiles.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class LiveGridRulesTest {

    private class Tile(context: Context) : LiveGridItemBaseView(context) {
        override var coroutineScope: CoroutineScope? = null
    }

    private val rtcEvents = MutableSharedFlow<LiveEvent>(replay = 1)
    private val rtmEvents = MutableSharedFlow<LiveEvent>(replay = 1)

    private val stream = object : StreamController {
        override fun events() = rtcEvents
        override fun rtmEvents() = rtmEvents
        override fun streamEvents() = null
        override fun createTextureView(context: Context) = TextureView(context)
        override fun setupVideoView(view: TextureView?, uid: Int, isLocal: Boolean) {}
    }

    @Test
    fun hostsLeaveAndFollowTheChannelsLayout() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val scope = CoroutineScope(Dispatchers.Main)
        val grid = LiveGridLayout(activity).apply {
            streamController = stream
            coroutineScope = scope
        }
        val adapter = LiveGridAdapter({ Tile(activity) }, 1)
        grid.adapter = adapter
        adapter.replaceItems(listOf(HostItem(1), HostItem(2), HostItem(3)))
        grid.initPresenter(null, null)
        grid.resumeSurface()

        rtcEvents.tryEmit(UserOfflineEvent(2, RemoteUserHost(2)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1, 3), adapter.hostItems().map { it.uid })
        assertEquals(2, grid.childCount)

        rtmEvents.tryEmit(LayoutChangedEvent("""{"order":[3,1]}"""))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(3, 1), adapter.hostItems().map { it.uid })
        scope.cancel()
    }

    @Test
    fun pausingReleasesEveryHostAndResumingShowsThemAgain() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val grid = LiveGridLayout(activity).apply { streamController = stream; needPresenter = false }
        val adapter = LiveGridAdapter({ Tile(activity) }, 1)
        grid.adapter = adapter
        adapter.replaceItems(listOf(HostItem(1), HostItem(2), HostItem(3)))
        grid.resumeSurface()
        val tiles = (0 until 3).map { grid.getChildAt(it) as LiveGridItemBaseView }

        grid.pauseSurface()
        assertEquals(listOf(0, 0, 0), tiles.map { it.childCount })
        grid.resumeSurface()
        assertEquals(3, grid.childCount)
    }
}
