package config

/**
 * Switches of the revamped live screens.
 */
interface LiveRevampConfig {
    fun isRevampEnabled(): Boolean

    fun isCartEnabled(): Boolean

    /** Whether the live page may turn with the device (else it locks to its stream's orientation). */
    fun isRotationEnabled(): Boolean
}
