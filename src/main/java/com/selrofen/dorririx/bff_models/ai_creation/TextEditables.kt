/*
 * Text kind of Editables, serialized under the name "text", holding a title and its editable
 * entries.
 */
package com.selrofen.dorririx.bff_models.ai_creation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("text")
data class TextEditables(
    val title: String?,
    val entries: List<EditText>?
): Editables()
