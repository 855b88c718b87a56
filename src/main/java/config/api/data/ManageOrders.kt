/*
 * Manage-orders switch and its URL, both nullable, serialized with kotlinx.serialization.
 */
package config.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.shop.config.api.data.ManageOrders")
data class ManageOrders(
    val isEnable: Boolean?,
    val url: String?
)
