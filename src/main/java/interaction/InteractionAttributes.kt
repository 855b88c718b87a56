package interaction

import kotlinx.serialization.Serializable

/**
 * The channel attributes that come with a vibe's interactions (the hosts' entries).
 */
@Serializable
data class InteractionAttributes(
    val entries: List<InteractionAttribute>? = null
)
