/*
 * Names a start destination, with an optional payload that defaults to null.
 */
package shoptab

data class StartDestination(
    val destination: String?,
    val destinationPayload: String? = null,
)
