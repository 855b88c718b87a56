/*
 * Wraps optional PreEditData and gsc; with no SerialName, the JSON keys are the property names.
 */
package com.selrofen.dorririx.bff_models.ai_creation

import kotlinx.serialization.Serializable

@Serializable
data class PreEditScreenResponse(
    val data: PreEditData?,
    val gsc: String?
)
