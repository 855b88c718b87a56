package com.dorririx.platform.live.page.presentation.viewlistener

import rx.ActionOneArgCallback
import navigationdata.LiveNavigationDataListener

internal class AudioToggleCallback(private val navigationDataListener: LiveNavigationDataListener) : ActionOneArgCallback<Boolean, Unit> {
    override fun invoke(t: Boolean) {
        // Logs the toggled flag with the listener's current channel and stream ids.
        navigationDataListener.liveLogger?.logAudioToggle(t, navigationDataListener.channelId, navigationDataListener.streamId)
    }
}
