/*
 * Timer message: stores the shared InteractionMessage fields under short JSON keys and nests its
 * payload as a TimerCardData object under data.
 */
package interaction.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field except id and data defaults to null; data has no default value.
 */
@Serializable
@SerialName("com.selrofen.dorririx.bff_models.interaction.messages.TimerInteractionMessage")
data class TimerInteractionMessage(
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
    private val data: TimerCardData?
) : InteractionMessage()
