/*
 * Serializable record of a nullable store type and three nullable AcceptanceData entries.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class TncStatusResponse(
    val storeType: String?,
    val b2bTnc: AcceptanceData?,
    val b2cTnc: AcceptanceData?,
    val b2bBuyersAgreement: AcceptanceData?,

    )
