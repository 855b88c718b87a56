package com.dorririx.creation.features.liveStream

/**
 * Stages of the host's stream: CreationStreamStateVM walks Initial/Idle through Pending and Ready
 * to Live; the camera host hears Started and Stopped to show or hide its stream controls.
 */
enum class StreamState {
    Initial,
    Idle,
    Pending,
    Ready,
    Live,
    Started,
    Stopped
}
