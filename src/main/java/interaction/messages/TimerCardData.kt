/*
 * Holds a timer message's payload, with every field nullable; the timer value maps to the JSON key
 * timerValueSecs.
 */
package interaction.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.selrofen.dorririx.bff_models.interaction.messages.TimerCardData")
data class TimerCardData(
    @SerialName("timerValueSecs")
    private val timer: Int?,
    val state: Int?,
    val tEnd: Long?
)
