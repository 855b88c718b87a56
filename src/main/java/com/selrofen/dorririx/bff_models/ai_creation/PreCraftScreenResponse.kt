/*
 * Holds the decoded pre-craft screen payload: optional craft data plus a nullable gsc string.
 */
package com.selrofen.dorririx.bff_models.ai_creation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PreCraftScreenResponse(
    @SerialName("data")
    val data: PreCraftData?,
    @SerialName("gsc")
    val gsc: String?
)
