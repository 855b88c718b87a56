/*
 * Forwards each trailer event to the live logger's session tracker with its arguments unchanged.
 * Each call is skipped when either the logger or its session tracker is null. The tracker is
 * looked up again on every event rather than held.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.platform.live.trailer.data.models.TrailerData
import navigationdata.LiveNavigationDataListener
import trailerevents.TrailerEventListener

class TrailerListener(
    private val navigationDataListener: LiveNavigationDataListener
) : TrailerEventListener {
    override fun onTrailerPlaybackChanged(trailer: TrailerData?, inPip: Boolean) {
        navigationDataListener.liveLogger?.getSessionTracker()?.onTrailerPlaybackChanged(trailer, inPip)
    }

    override fun onTrailerError(trailer: TrailerData?, errMsg: String?) {
        navigationDataListener.liveLogger?.getSessionTracker()?.onTrailerError(trailer, errMsg)
    }

    override fun onTrailerLoaded(trailer: TrailerData?) {
        navigationDataListener.liveLogger?.getSessionTracker()?.onTrailerLoaded(trailer)
    }

    /**
     * skipReason is non-null here, while the trailer may be null.
     */
    override fun onTrailerSkipped(trailer: TrailerData?, skipReason: String) {
        navigationDataListener.liveLogger?.getSessionTracker()?.onTrailerSkipped(trailer, skipReason)
    }

    override fun onTrailerPlayback(trailer: TrailerData?, isTriggered: Boolean) {
        navigationDataListener.liveLogger?.getSessionTracker()?.onTrailerPlayback(trailer, isTriggered)
    }
}
