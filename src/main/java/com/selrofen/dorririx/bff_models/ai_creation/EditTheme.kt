/*
 * Serializable theme-edit record with a nullable id, text, value and repo string list.
 */
package com.selrofen.dorririx.bff_models.ai_creation

import kotlinx.serialization.Serializable

@Serializable
data class EditTheme(
    val id: String?,
    val text: String?,
    val value: String?,
    val repo: List<String>?
)
