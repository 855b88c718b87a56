/*
 * Passes each like reaction's nullable channel and stream model to the live logger, if one is set;
 * declared public with result type Unit?, unlike the internal callbacks beside it.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.core.live.data.LiveChannelStreamIdModel
import rx.ActionOneArgCallback
import navigationdata.LiveNavigationDataListener

class LikeClickCallback(private val liveNavigationDataListener: LiveNavigationDataListener)
    : ActionOneArgCallback<LiveChannelStreamIdModel?, Unit?> {
    override fun invoke(model: LiveChannelStreamIdModel?) {
        liveNavigationDataListener.liveLogger?.logLikeReaction(model)
    }
}
