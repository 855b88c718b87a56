/*
 * Serializable header with an optional image, title and subtitle, each nullable.
 */
package explore.data

import kotlinx.serialization.Serializable

@Serializable
data class BellaVoHeaderModel(
    val img: String?,
    val title: String?,
    val subtitle: String?
)
