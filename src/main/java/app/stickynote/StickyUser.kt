/*
 * Describes a sticky's author. ellipsisEnabled defaults to true and every other field defaults to
 * null.
 */
package app.stickynote

data class StickyUser(
    val id: String? = null,
    val image: String? = null,
    val name: String? = null,
    val anon: Boolean? = null,
    val ellipsisEnabled: Boolean? = true
)
