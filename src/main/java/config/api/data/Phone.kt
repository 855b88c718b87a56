/*
 * Serializable phone number with its timings text; either may be null.
 */
package config.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.shop.config.api.data.Phone")
data class Phone(
    val phoneNumber: String?,
    val timings: String?
)
