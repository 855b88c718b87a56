/*
 * Serializable image-edit record whose fields, including the repo string list, are all nullable.
 */
package com.selrofen.dorririx.bff_models.ai_creation

import kotlinx.serialization.Serializable

@Serializable
data class EditImage(
    val id: String?,
    val url: String?,
    val repo: List<String>?
)
