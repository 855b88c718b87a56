/*
 * Plain pair of non-null acceptance flags, with no serialization annotation.
 */
package unnamed

data class AcceptedResponse(
    val isTncAccepted: Boolean,
    val isBuyersAgreementAccepted: Boolean
)
