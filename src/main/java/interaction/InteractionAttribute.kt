package interaction

import kotlinx.serialization.Serializable

/**
 * One channel attribute that comes with a vibe's interactions: its key and value.
 */
@Serializable
data class InteractionAttribute(
    val key: String,
    val value: String? = null
)
