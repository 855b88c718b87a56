/*
 * Two nullable strings serialized under the short keys domclr and dkdt; PageConfig nests it as
 * posterGradient.
 */
package explore.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PosterGradient(
    @SerialName("domclr") val domColor: String?,
    @SerialName("dkdt") val darkDerivative: String?,
)
