/*
 * Keeps a new stream id in step in two places: the logger, when present, gets it first, then the
 * listener stores it.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import rx.ActionOneArgCallback
import navigationdata.LiveNavigationDataListener

internal class StreamIdUpdateCallback(private val navigationDataListener: LiveNavigationDataListener) : ActionOneArgCallback<String, Unit> {
    override fun invoke(id: String) {
        navigationDataListener.liveLogger?.setStreamId(id)
        navigationDataListener.updateStreamId(id)
    }

}
