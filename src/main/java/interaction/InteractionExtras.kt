/*
 * Interaction extras: attributes serialized under the key "attrs", and an optional end seek in
 * milliseconds that is null when missing.
 */
package interaction

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
@SerialName("com.selrofen.dorririx.bff_models.interaction.response.InteractionExtras")
data class InteractionExtras(

    @SerialName(value = "attrs")
    val attributes: InteractionAttributes,

    val endSeekMs: Long? = null,

)
