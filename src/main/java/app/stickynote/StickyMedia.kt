/*
 * Describes a sticky's media by URL and type, plus optional message text.
 */
package app.stickynote

data class StickyMedia(
    val url : String? = null,
    val type: String? = null,
    val messageText: String? = null
)
