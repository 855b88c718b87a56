/*
 * Image variant of Editables, tagged "images" when serialized polymorphically as Editables.
 */
package com.selrofen.dorririx.bff_models.ai_creation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("images")
data class ImageEditables(
    val title: String?,
    val entries: List<EditImage>?
) : Editables()
