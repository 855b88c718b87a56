/*
 * Ends the live page: logs a card-end event, closes live through the navigator, then reports video
 * stop, session info and live stop.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import rx.NoArgFunction
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import navigationdata.LiveNavigationDataListener

internal class ViewPauseCallback(private val navigationDataListener: LiveNavigationDataListener, private val livePageNavigator: LivePageNavigator) : NoArgFunction<Unit> {
    override fun invoke() {
        // Each logger call rereads the current config, so if closeLive changes it, the later three
        // calls see the new value.
        navigationDataListener.liveLogger?.logLiveEvent(navigationDataListener.widgetState.currentConfig, "live_card_end")
        livePageNavigator.closeLive()
        navigationDataListener.liveLogger?.logVideoStop(navigationDataListener.widgetState.currentConfig)
        navigationDataListener.liveLogger?.updateSessionInfo(navigationDataListener.widgetState.currentConfig)
        navigationDataListener.liveLogger?.onLiveStop(navigationDataListener.widgetState.currentConfig)

    }
}
