package navigationdata

import com.dorririx.platform.live.page.data.widgetconfig.Streamer
import com.dorririx.platform.live.page.domain.LiveLoggerImp
import com.dorririx.platform.live.page.domain.MoEngageLiveLogger
import com.dorririx.platform.live.page.domain.usecase.LivePageUseCase
import com.dorririx.platform.live.page.domain.usecase.RemindMeUseCase
import com.dorririx.platform.logger.PlayerLogger
import com.dorririx.platform.navigation.domain.datalistener.NavigationDataListenerImp
import kotlinx.coroutines.CoroutineScope
import liveconfig.LiveWidgetViewConfig
import stream.StreamConfig

/**
 * The live page's data side as its view listeners reach it (LivePageViewModel builds it): the
 * story shown now (held by the page's use case), the page's loggers, and the stream reminder.
 */
class LiveNavigationDataListener(
    scope: CoroutineScope,
    val liveLogger: LiveLoggerImp?,
    private val navigationUseCase: LivePageUseCase,
    private val moEngageLiveLogger: MoEngageLiveLogger,
    private val remindMeUseCase: RemindMeUseCase,
    val playerLogger: PlayerLogger?
) : NavigationDataListenerImp(scope, liveLogger, navigationUseCase) {

    /** The live story on screen. */
    inner class WidgetState {
        val currentConfig: LiveWidgetViewConfig?
            get() = navigationUseCase.getStoryState()
    }

    /** The streamer last asked to be reminded of. */
    class StreamerStore {
        var streamer: Streamer? = null
            private set

        fun setStreamer(streamer: Streamer?) {
            this.streamer = streamer
        }
    }

    fun interface StreamerListener {
        fun onStreamer(streamer: Streamer?)
    }

    val widgetState = WidgetState()

    private val streamerStore = StreamerStore()

    // A reminder is tracked for the user's notifications and registered with the live server.
    private val streamerListener = StreamerListener { streamer ->
        moEngageLiveLogger.logRemindMe(streamer)
        remindMeUseCase.onRemindMeClick(streamer)
    }

    val streamId: String?
        get() = widgetState.currentConfig?.liveStoryDet?.streamId

    val channelId: String?
        get() = widgetState.currentConfig?.liveStoryDet?.channelId

    fun setStreamConfig(config: StreamConfig?) = navigationUseCase.setStoryState(config)

    fun updateStreamId(streamId: String) = navigationUseCase.updateStreamId(streamId)

    fun getLiveStartTimeMs(): Long? = widgetState.currentConfig?.time

    fun getAnalyticsArgument() = liveLogger?.getAnalyticsArgument()

    fun getSourceInfo() = liveLogger?.getSourceInfo()

    fun getAnalyticsSource() = liveLogger?.getSourceInfo()?.sourceName

    fun getStreamerStore() = streamerStore

    fun getStreamerListener() = streamerListener
}
