/*
 * Decodes one sticky interaction from JSON with short keys such as "ts" and "cb_uid", filling the
 * fields it overrides from InteractionMessage.
 */
package interaction.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys without defaults must be present in the JSON even when null; only "m_uid", "m_stat" and
 * "state" may be omitted, and the private ones stay hidden from callers.
 */
@Serializable
class StickyInteractionMessage(
    @SerialName("id") override val id: String,
    @SerialName("ts") override val timeStamp: Long?,
    @SerialName("f_ts") override val frameTimeStamp: Long?,
    @SerialName("ty") override val type: String?,
    @SerialName("cb_uid") override val createdByUserId: String?,
    @SerialName("agent") override val userAgent: String?,
    @SerialName("mdTy") private val moderatorType: String?,
    @SerialName("data") val data: StickyInteractionsData?,
    @SerialName("m_uid") private val moderatorUid: String? = null,
    @SerialName("m_stat") private val moderationStatus: String? = null,
    @SerialName("state") private val messageState: Int? = null
) : InteractionMessage() {

}
