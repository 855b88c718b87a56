/*
 * Holds a nullable template id and Editables list; unlike PostEditScreenRequest, the list
 * serializes under its own property name.
 */
package com.selrofen.dorririx.bff_models.ai_creation

import kotlinx.serialization.Serializable

@Serializable
data class PreCraftData(
    val templateId: String?,
    val editables: List<Editables>?
)
