package livewidget

import com.dorririx.core.rtmmodel.PollMessageData
import liveconfig.LiveWidgetViewConfig

/** A widget over the live stream that shows the stream's poll: it opens, collapses and resets it. */
interface LiveWidget {
    fun getWidgetViewConfig(): LiveWidgetViewConfig?

    fun isPollOrIconVisible(): Boolean

    fun isLiveStreamVisible(): Boolean

    fun collapsePoll()

    /** Dismisses the open poll; false when none was open. */
    fun dismissIfVisible(): Boolean

    fun hideLayouts()

    fun showPollLayout()

    fun onPollDataReceived(data: PollMessageData?)

    fun resetPoll()

    fun updatePollResult()
}
