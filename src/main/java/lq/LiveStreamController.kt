package lq

import android.content.Context
import android.view.TextureView
import com.dorririx.dorririx_core_live.datalayer.LiveRepository
import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import com.dorririx.dorririx_live_ui.presentation.abstraction.StreamController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import live.rtc.LiveRtcEngine

/**
 * A live stream for the multi-host grid: the events its repository gathers from the RTC and RTM
 * sources (one flow carries the hosts' joins and leaves, their stream states and the channel's
 * messages), and its RTC engine's video views.
 */
class LiveStreamController(
    private val liveRepository: LiveRepository<*>,
    private val rtcEngine: LiveRtcEngine
) : StreamController {

    private val repositoryEvents: Flow<LiveEvent> = flow { emitAll(liveRepository.fetchEvents()) }

    override fun events(): Flow<LiveEvent> = repositoryEvents

    override fun rtmEvents(): Flow<LiveEvent> = repositoryEvents

    override fun streamEvents(): Flow<LiveEvent> = repositoryEvents

    override fun createTextureView(context: Context): TextureView = rtcEngine.createVideoView(context)

    override fun setupVideoView(view: TextureView?, uid: Int, isLocal: Boolean) {
        if (isLocal) rtcEngine.setupLocalVideo(view, uid, RENDER_MODE_HIDDEN)
        else rtcEngine.setupRemoteVideo(view, uid, RENDER_MODE_HIDDEN)
    }

    private companion object {
        const val RENDER_MODE_HIDDEN = 1
    }
}
