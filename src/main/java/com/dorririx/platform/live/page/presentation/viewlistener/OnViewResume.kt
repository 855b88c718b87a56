/*
 * Logs three events, in a fixed order, for the given widget config, which may be null. The order
 * is live start, then a session start tagged "live_card", then a "live_card_start" card event.
 * None of them fire when liveLogger is null.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import rx.ActionOneArgCallback
import liveconfig.LiveWidgetViewConfig
import navigationdata.LiveNavigationDataListener

class OnViewResume(
    private val navigationDataListener: LiveNavigationDataListener
) : ActionOneArgCallback<LiveWidgetViewConfig?, Unit> {
    override fun invoke(config: LiveWidgetViewConfig?) {
        navigationDataListener.liveLogger?.onLiveStart(config)
        navigationDataListener.liveLogger
            ?.startLiveSession(config, "live_card")
        navigationDataListener.liveLogger
            ?.logLiveCardEvent(config, "live_card_start")
    }
}
