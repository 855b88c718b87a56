/*
 * Deactivation agreement texts with a nullable list of DeletionProceeding entries.
 */
package config.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This serial name replaces the Kotlin class name in the serial descriptor.
 */
@Serializable
@SerialName("com.shop.config.api.data.UserDeactivationAgreement")
data class UserDeactivationAgreement(
    val title: String?,
    val description: String?,
    val deletionProceedings: List<DeletionProceeding>?
)
