package com.dorririx.creation.creationactions

/**
 * Which buttons of the live host's options bar (CreationOptionsView) show: the coin count, the
 * actions menu (three dots) and the mic; only true shows one.
 */
data class CreationActionVisibility(
    val coinVisible: Boolean? = null,
    val dotsVisible: Boolean? = null,
    val liveMicVisible: Boolean? = null
)
