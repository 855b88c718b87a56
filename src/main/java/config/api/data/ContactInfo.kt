/*
 * Serializable contact details whose label property is stored under the serialized key email.
 */
package config.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.shop.config.api.data.ContactInfo")
data class ContactInfo(
    @SerialName("email")
    val label: String?,
    val phone: Phone?
)
