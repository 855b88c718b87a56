/*
 * Serializable feature switches, each nullable; the manage-orders switch carries its own nested
 * object.
 */
package config.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialized key manageOrder is read into the manageOrders property.
 */
@Serializable
@SerialName("com.shop.config.api.data.FeatureConfig")
data class FeatureConfig(
    val isManageAccountEnable: Boolean?,
    @SerialName("manageOrder")
    val manageOrders: ManageOrders?
)
