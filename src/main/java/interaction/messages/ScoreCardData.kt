/*
 * Scoreboard payload whose three keys are all required when decoded, though nullable.
 */
package interaction.messages

import kotlinx.serialization.Serializable

@Serializable
data class ScoreCardData(
    val players: List<PlayerData>?,
    val state: Int?,
    val tEnd: Long?
)
