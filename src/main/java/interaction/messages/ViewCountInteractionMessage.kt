/*
 * Holds a decoded view-count message. It carries the shared InteractionMessage fields, mapped from
 * short JSON keys, plus an optional "data" object holding the count. The serializer selects this
 * class when "ty" is "lc" and neither field carries "nm".
 */
package interaction.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.selrofen.dorririx.bff_models.interaction.messages.ViewCountInteractionMessage")
public data class ViewCountInteractionMessage(
    override val id: String,
    @SerialName("ts") override val timeStamp: Long?,
    @SerialName("f_ts") override val frameTimeStamp: Long?,
    @SerialName("ty") override val type: String?,
    @SerialName("cb_uid") override val createdByUserId: String?,
    @SerialName("agent") override val userAgent: String?,

    @SerialName("data") val interactionsData: ViewCountInteractionsData?,
) : InteractionMessage()
