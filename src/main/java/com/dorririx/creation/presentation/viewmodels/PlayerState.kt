package com.dorririx.creation.presentation.viewmodels

/**
 * The cloud player that plays the host's AV media (StreamingPlayerVM): its id and the pause,
 * volume, stream and seek values last sent to it.
 */
data class PlayerState(
    val id: String?,
    val isPause: Boolean?,
    val volume: Int? = null,
    val streamUrl: String?,
    val seekPosition: Long? = null
)
