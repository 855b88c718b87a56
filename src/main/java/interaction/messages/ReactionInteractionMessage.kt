/*
 * Reaction message that maps short JSON keys onto the properties overridden from
 * InteractionMessage and adds an optional reaction payload.
 */
package interaction.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and data keep their property names as JSON keys; every other field uses its abbreviated
 * SerialName key, such as ts or cb_uid.
 */
@Serializable
class ReactionInteractionMessage(
    override val id: String,
    @SerialName("ts")
    override val timeStamp: Long?,
    @SerialName("f_ts")
    override val frameTimeStamp: Long?,
    @SerialName("ty")
    override val type: String?,
    @SerialName("cb_uid")
    override val createdByUserId: String?,
    @SerialName("agent")
    override val userAgent: String?,
    val data: ReactionInteractionData?,
) : InteractionMessage()
