/*
 * Pairs a nullable template id with an Editables list that is serialized under the name "edits",
 * not "editables".
 */
package com.selrofen.dorririx.bff_models.ai_creation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PostEditScreenRequest(
    val templateId: String?,
    @SerialName("edits") val editables: List<Editables>?
)
