/*
 * Logs a join request with the given uid and stream id when a stream log event arrives; nothing
 * happens without a live logger.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import navigationdata.LiveNavigationDataListener
import streamlogs.StreamLogCallback

class StreamLogListener(
    private val navigationDataListener: LiveNavigationDataListener
) : StreamLogCallback {
    override fun onLogEvent(uid: String?, streamId: String?) {
        navigationDataListener.liveLogger?.logJoinRequested(uid, streamId)
    }
}
