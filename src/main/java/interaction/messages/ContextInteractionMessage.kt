/*
 * Message subtype carrying a ContextCardData, with inherited fields mapped to short serial keys
 * such as ts, f_ts, ty and cb_uid.
 */
package interaction.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and data have no default; the other fields fall back to null.
 */
@Serializable
@SerialName("com.selrofen.dorririx.bff_models.interaction.messages.ContextInteractionMessage")
data class ContextInteractionMessage(
    override val id: String,
    @SerialName("ts") override val timeStamp: Long? = null,
    @SerialName("f_ts") override val frameTimeStamp: Long? = null,
    @SerialName("ty") override val type: String? = null,
    @SerialName("cb_uid") override val createdByUserId: String? = null,
    @SerialName("agent") override val userAgent: String? = null,
    val data: ContextCardData?
) : InteractionMessage()
