package com.selrofen.dorririx.bff_models.consumption.vibes

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys "streamType" and "data" fill vibe and baseEntry; renaming the properties keeps those
 * keys.
 */
@Serializable
data class LiveDestination(
    val id: String?,
    val type: String?,
    @SerialName("streamType")
    val vibe: StreamType?,
    @SerialName("data")
    val baseEntry: VibeConsumptionBaseEntry?
)
