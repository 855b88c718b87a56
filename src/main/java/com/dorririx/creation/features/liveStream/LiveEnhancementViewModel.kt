package com.dorririx.creation.features.liveStream

import androidx.lifecycle.ViewModel

/**
 * The host's own stream settings shared by the stream screens; CreationStreamVM republishes the
 * host's entry with the mic state it holds (muted = mic disabled).
 */
class LiveEnhancementViewModel : ViewModel() {
    private var micEnabled = true

    fun isMicEnabled() = micEnabled

    fun setMicEnabled(enabled: Boolean) {
        micEnabled = enabled
    }
}
