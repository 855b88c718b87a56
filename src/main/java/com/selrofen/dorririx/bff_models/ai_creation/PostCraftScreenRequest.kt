/*
 * Request naming a template and its list of Editables, which serializes under the key "edits".
 */
package com.selrofen.dorririx.bff_models.ai_creation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PostCraftScreenRequest(
    val templateId: String?,
    @SerialName("edits") val editables: List<Editables>?
)
