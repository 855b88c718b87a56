/*
 * Delete interaction message that maps the shared InteractionMessage fields to short JSON keys and
 * adds an optional data payload.
 */
package interaction.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding needs only id and data; data may be null but has no default.
 */
@Serializable
data class DeleteInteractionMessage(
    @SerialName("id")
    override val id: String,
    @SerialName("ts")
    override val timeStamp: Long? = null,
    @SerialName("f_ts")
    override val frameTimeStamp: Long? = null,
    @SerialName("ty")
    override val type: String? = null,
    @SerialName("cb_uid")
    override val createdByUserId: String? = null,
    @SerialName("agent")
    override val userAgent: String? = null,
    @SerialName("data")
    val data: DeleteInteractionData?
) : InteractionMessage()
