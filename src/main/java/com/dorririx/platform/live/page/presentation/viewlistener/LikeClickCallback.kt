package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.core.live.data.LiveChannelStreamIdModel
import navigationdata.LiveNavigationDataListener

internal class LikeClickCallback(private val navigationDataListener: LiveNavigationDataListener) :(LiveChannelStreamIdModel?) -> Unit {
    override fun invoke(model: LiveChannelStreamIdModel?) {
        // A null model is passed to the logger unchanged; nothing logs without a logger.
        navigationDataListener.liveLogger?.logLikeReaction(model)
    }
}
