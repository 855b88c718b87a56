/*
 * Logs a rotate toggle with the listener's channel and stream ids at click time; the rotation
 * itself is not performed here.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import rx.NoArgFunction
import navigationdata.LiveNavigationDataListener

internal class RotateClickCallback(private val navigationDataListener: LiveNavigationDataListener) : NoArgFunction<Unit> {
    override fun invoke() {
        navigationDataListener.liveLogger?.logRotateToggle(navigationDataListener.channelId, navigationDataListener.streamId)
    }
}
