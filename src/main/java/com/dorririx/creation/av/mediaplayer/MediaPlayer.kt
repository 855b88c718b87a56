package com.dorririx.creation.av.mediaplayer

/** The frame-accurate media player; only its seek modes are written yet. */
class MediaPlayer {

    /** How a seek lands: on a sync frame (fast) or exactly on the asked time. */
    enum class SeekMode {
        FAST,
        FAST_TO_PREVIOUS_SYNC,
        FAST_TO_NEXT_SYNC,
        FAST_TO_CLOSEST_SYNC,
        PRECISE,
        EXACT,
        FAST_EXACT
    }
}
