/*
 * Handles AMA clicks and errors for the live page. A click opens the AMA page through the story
 * listener, right away when the user is logged in and after a login prompt otherwise. An error is
 * sent to the live logger along with the current stream's ids.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.common.guestlogin2.GenericLoginRequireAction
import com.dorririx.common.live.data.AmaPageDataModel
import com.dorririx.platform.live.page.presentation.fragment.LivePageNavigationView
import livelistener.LiveAmaSource
import livestream.AmaClickListener
import navigationdata.LiveNavigationDataListener

class AmaListener(
    private val loginCheckInterface: LiveAmaSource?,
    private val navigationView: LivePageNavigationView,
    private val liveStoryViewListener: LiveStoryViewListenerImpl,
    private val navigationDataListener: LiveNavigationDataListener
) : AmaClickListener {
    override fun onAmaClicked(ama: AmaPageDataModel?) {
        // Comparing with true makes a null loginCheckInterface count as logged out, so the login
        // prompt is shown.
        val isLoggedIn = loginCheckInterface?.isLoggedIn() == true
        if (isLoggedIn) {
            navigationView.runDeferred {
                liveStoryViewListener.onAmaPageChanged(
                    navigationView,
                    ama,
                    navigationDataListener
                )
            }
        } else {
            navigationView.requireLoginAndRun(GenericLoginRequireAction("ama"), target = {
                liveStoryViewListener.onAmaPageChanged(
                    navigationView,
                    ama,
                    navigationDataListener
                )
            })
        }
    }

    override fun onAmaError(message: String?) {
        // With no current config or story details, det is null and the log gets null stream and
        // channel ids.
        val det = navigationDataListener.widgetState.currentConfig?.liveStoryDet
        navigationDataListener.liveLogger?.logAmaPinned(
            det?.streamId,
            det?.channelId,
            navigationDataListener.getLiveStartTimeMs(),
            message
        )
    }
}
