package config

/**
 * Switches of the revamped live screens.
 */
interface LiveRevampConfig {
    fun isRevampEnabled(): Boolean

    fun isCartEnabled(): Boolean

    /** Whether the live page may turn with the device (else it locks to its stream's orientation). */
    fun isRotationEnabled(): Boolean

    /** Whether a comment list hands touches on to the stream once it is scrolled to its end. */
    fun shouldPassTouchWhenScrollEnds(): Boolean

    /** Whether the stream's controls hide by themselves after a while (full screen). */
    fun isAutoFullScreenEnabled(): Boolean
}
