/*
 * Serializable record holding a nullable acceptance flag and a nullable id.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class AcceptanceData(
    val accepted: Boolean?,
    val tncId: Int?,
)
