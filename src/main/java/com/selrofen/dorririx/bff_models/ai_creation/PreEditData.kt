/*
 * Carries a template id and its editable items, either of which may be absent.
 */
package com.selrofen.dorririx.bff_models.ai_creation

import kotlinx.serialization.Serializable

@Serializable
data class PreEditData(
    val templateId: String?,
    val editables: List<Editables>?
)
