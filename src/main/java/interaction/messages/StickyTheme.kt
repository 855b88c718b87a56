/*
 * Theme colours kept as strings; either key may be omitted and then decodes to null.
 */
package interaction.messages

import kotlinx.serialization.Serializable

@Serializable
data class StickyTheme(
    val colorStart: String? = null,
    val colorEnd: String?= null
)
