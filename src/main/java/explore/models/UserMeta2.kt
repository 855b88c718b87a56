package explore.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The user_meta block of an interaction: who sent it.
 */
@Serializable
data class UserMeta2(
    @SerialName("anonymous") val isAnonymous: Boolean?,
    @SerialName("dp") val dp: String?,
    @SerialName("name") val name: String?,
    @SerialName("profile_id") val profileId: String?
)
