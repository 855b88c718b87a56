/*
 * Holds a tag with optional start and end background colors and image.
 */
package app.story2

data class DTagModel(
        val tag: String,
        val backgroundStartColor: String?,
        val backgroundEndColor: String?,
        val imageUrl: String?
)
