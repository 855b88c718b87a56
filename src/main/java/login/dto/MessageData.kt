/*
 * Serializable holder for one optional message string.
 */
package login.dto

import kotlinx.serialization.Serializable

@Serializable
data class MessageData(
    val message: String?
)
