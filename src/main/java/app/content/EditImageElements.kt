/*
 * Mutable image-edit fields, all nullable and defaulting to null, so a no-argument construction
 * works.
 */
package app.content

import com.dorririx.ai_creation_api.models.ImageType

data class EditImageElements(
    var id: String? = null,
    var preRenderSelectionText: String? = null,
    var url: String? = null,
    var imageType: ImageType? = null,
    var repo: List<String>? = null
)
