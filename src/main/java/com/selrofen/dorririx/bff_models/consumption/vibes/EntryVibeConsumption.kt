/*
 * Models one consumption entry as the concrete VibeConsumptionBaseEntry subclass. Its serial name
 * "vibe" is the value written to the class discriminator when it is serialized polymorphically.
 * Each of its five parts is declared nullable, so a null value decodes without error.
 */
package com.selrofen.dorririx.bff_models.consumption.vibes

import consumption.models.ConsumptionTokens
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("vibe")
data class EntryVibeConsumption (
    @SerialName("analytics")
    val vibeConsumptionAnalytics: VibeConsumptionAnalytics?,
    @SerialName("creator")
    val vibeConsumptionCreator: VibeConsumptionCreator?,
    @SerialName("tokens")
    val consumptionTokens: ConsumptionTokens?,
    @SerialName("stream")
    val vibeConsumptionStreamData: VibeConsumptionStreamData?,
    @SerialName("replay")
    val replayData: ReplayData?
):VibeConsumptionBaseEntry()
