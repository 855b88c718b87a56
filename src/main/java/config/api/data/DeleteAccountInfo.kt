/*
 * Serializable account-deletion info that groups header text, nested ContactInfo and bottom text,
 * each nullable.
 */
package config.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.shop.config.api.data.DeleteAccountInfo")
data class DeleteAccountInfo(
    val headerText: String?,
    val contactInfo: ContactInfo?,
    val bottomText: String?
)
