package consumption.models

import kotlinx.serialization.Serializable

/**
 * The tokens sent with a vibe entry: the RTM token of the viewer.
 */
@Serializable
data class ConsumptionTokens(
    val rtm: RtmData?
)
