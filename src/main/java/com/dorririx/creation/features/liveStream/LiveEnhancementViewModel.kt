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

    private var frontCamera = true

    fun getFlipState() = frontCamera

    fun setFlipState(front: Boolean) {
        frontCamera = front
    }

    /** The filter, effect and background the host picked; empty while none is. */
    var selectedFilter = ""
    var selectedEffect = ""
    var selectedBackground = ""
}
