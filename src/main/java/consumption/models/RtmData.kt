package consumption.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Rtm holds a token together with the hashed id of the user it belongs to.
 *
 * - token      The token.
 * - userHashId The hashed user identifier.
 */
@Serializable
@SerialName("com.selrofen.dorririx.bff_models.consumption.Rtm")
data class RtmData(
    val token: String?,
    val userHashId: String?
) {
    /**
     * Prints under the name Rtm rather than RtmData, and shows null fields as the word null.
     */
    override fun toString(): String {
        return "Rtm(token=$token, userHashId=$userHashId)"
    }
}
