/*
 * Serializable pair of label and description strings, both nullable, under a fixed serial name.
 */
package config.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.shop.config.api.data.DeletionProceeding")
data class DeletionProceeding(
    val label: String?,
    val description: String?
)
