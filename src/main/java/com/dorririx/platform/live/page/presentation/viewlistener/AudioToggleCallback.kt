/*
 * Logs each audio mute toggle with the listener's current channel and stream ids; when the
 * listener's logger is null, the toggle goes unlogged.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import rx.ActionOneArgCallback
import navigationdata.LiveNavigationDataListener

internal class AudioToggleCallback(private val navigationDataListener: LiveNavigationDataListener) : ActionOneArgCallback<Boolean, Unit> {
    override fun invoke(muted: Boolean) {
        navigationDataListener.liveLogger?.logAudioToggle(muted, navigationDataListener.channelId, navigationDataListener.streamId)
    }
}
