/*
 * Handles a received channel and stream id by opening that stream and then logging a viewers-list
 * click.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.core.live.data.LiveChannelStreamIdModel
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import lr.ChannelStreamIdListener
import navigationdata.LiveNavigationDataListener

class RecordedLiveListener(
    private val navigator: LivePageNavigator,
    private val navigationDataListener: LiveNavigationDataListener
) : ChannelStreamIdListener{
    /**
     * Navigation runs before logging, and a null model reaches both calls unchanged.
     */
    override fun onStreamIdReceived(model: LiveChannelStreamIdModel?) {
        navigator.navigateToStream(model)
        navigationDataListener.liveLogger?.logViewersListClick(model)
    }
}
