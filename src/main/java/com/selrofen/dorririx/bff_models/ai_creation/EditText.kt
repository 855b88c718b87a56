/*
 * Serializable text-edit record pairing a nullable id with a nullable value.
 */
package com.selrofen.dorririx.bff_models.ai_creation

import kotlinx.serialization.Serializable

@Serializable
data class EditText(
    val id: String?,
    val value: String?
)
