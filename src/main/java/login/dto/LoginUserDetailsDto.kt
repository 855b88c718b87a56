package login.dto

import kotlinx.serialization.Serializable

/**
 * Serializable record of nullable values; with default decoder settings, no property has a
 * default, so every key must be present in the input, though null is accepted, and only userJson,
 * emailId and isMtsCreator can be reassigned afterward.
 */
@Serializable
data class LoginUserDetailsDto(
    val ff: Boolean?,
    val bf: Boolean?,
    val hu: Boolean?,
    val showIntroFlow: Boolean?,
    val ncm: Int?,
    val id: String?,
    val lang: String?,
    val image: String?,
    val initials: String?,
    val sex: String?,
    val h: String?,
    val tick: Boolean?,
    val url: String?,
    val followers: Int?,
    val following: Int?,
    val anonymous: Boolean?,
    val contentLanguage: String?,
    val ni: NiDto?,
    val fc: Int?,
    val username: String?,
    var userJson: String?,
    var emailId: String?,
    var isMtsCreator: Boolean?
)
