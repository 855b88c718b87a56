/*
 * Turns a received channel stream id into navigation to that stream and then logs it; a null model
 * goes to both calls unchanged.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.core.live.data.LiveChannelStreamIdModel
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import lr.ChannelStreamIdListener
import navigationdata.LiveNavigationDataListener

class StreamIdListener(
    private val navigator: LivePageNavigator,
    private val navigationDataListener: LiveNavigationDataListener
) : ChannelStreamIdListener {
    override fun onStreamIdReceived(streamIdModel: LiveChannelStreamIdModel?) {
        navigator.navigateToStream(streamIdModel)
        navigationDataListener.liveLogger?.logViewersListClick(streamIdModel)
    }
}
