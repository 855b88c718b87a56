package com.selrofen.dorririx.bff_models.consumption.vibes

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON key "data" fills vibeConsumptionCardData; renaming the property keeps that key.
 */
@Serializable
data class VibeConsumptionResponseEntries(
    val id: String?,
    val type: String?,
    val streamType: StreamType?,
    @SerialName("data")
    val vibeConsumptionCardData: VibeConsumptionBaseEntry?
)
