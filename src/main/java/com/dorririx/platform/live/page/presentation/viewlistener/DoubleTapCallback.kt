/*
 * Passes each double tap's channel and stream model, which may be null, straight to the live
 * logger; a null logger drops the event.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import rx.ActionOneArgCallback
import com.dorririx.core.live.data.LiveChannelStreamIdModel
import navigationdata.LiveNavigationDataListener

internal class DoubleTapCallback(private val navigationDataListener: LiveNavigationDataListener) : ActionOneArgCallback<LiveChannelStreamIdModel?, Unit> {
    override fun invoke(model: LiveChannelStreamIdModel?) {
        navigationDataListener.liveLogger?.logDoubleTap(model)
    }
}
