/*
 * Fallback message that keeps the shared fields and stores its payload as a raw JsonObject, so
 * payloads of any shape fit without a typed model.
 */
package interaction.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Unlike the timer type, this is not a data class, so it compares by reference.
 */
@Serializable
@SerialName("com.selrofen.dorririx.bff_models.interaction.messages.UnknownInteractionMessage")
class UnknownInteractionMessage(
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
    private val data: JsonObject? = null
) : InteractionMessage()
