package config

/**
 * Switches of the revamped live screens.
 */
interface LiveRevampConfig {
    fun isRevampEnabled(): Boolean

    fun isCartEnabled(): Boolean
}
