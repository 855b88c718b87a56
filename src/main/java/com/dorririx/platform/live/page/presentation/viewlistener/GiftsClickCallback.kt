package com.dorririx.platform.live.page.presentation.viewlistener

import rx.ActionOneArgCallback
import com.dorririx.common.guestlogin2.GiftLoginRequest
import com.dorririx.platform.gifting.LiveGiftConfigModel
import com.dorririx.platform.live.page.presentation.fragment.LiveNavigationView
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import navigationdata.LiveNavigationDataListener

internal class GiftsClickCallback(private val navigationView: LiveNavigationView, private val livePageNavigator: LivePageNavigator, private val navigationDataListener: LiveNavigationDataListener) : ActionOneArgCallback<LiveGiftConfigModel, Unit> {
    override fun invoke(gift: LiveGiftConfigModel) {
        // The gift sheet opens and the click is logged only inside the requireLoginAndRun block, so both
        // follow the login gate.
        navigationView.requireLoginAndRun(GiftLoginRequest())
        {
            livePageNavigator.openGiftSheet(gift)
            navigationDataListener.liveLogger?.logGiftIconClick(gift.streamId, gift.channelId)
        }
    }
}
