/*
 * Carries scoreboard data as an interaction message, mapping its overridden common fields to short
 * JSON keys when serialized.
 */
package interaction.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding requires the id and data keys, since neither has a default.
 */
@Serializable
data class ScoreBoardInteractionMessage(
    override val id: String,
    @SerialName("ts") override val timeStamp: Long? = null,
    @SerialName("f_ts") override val frameTimeStamp: Long? = null,
    @SerialName("ty") override val type: String? = null,
    @SerialName("cb_uid") override val createdByUserId: String? = null,
    @SerialName("agent") override val userAgent: String? = null,
    val data: ScoreCardData?
) : InteractionMessage()
