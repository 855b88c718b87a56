/*
 * Serializable name and score pair in which either value may be null.
 */
package interaction.messages

import kotlinx.serialization.Serializable

@Serializable
data class PlayerData(
    val name: String?, val score: Int?
)
