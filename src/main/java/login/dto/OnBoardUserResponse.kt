/*
 * Serializable response holding gsc, optional user details, a reassignable headers map and
 * message.
 */
package login.dto

import kotlinx.serialization.Serializable

@Serializable
data class OnBoardUserResponse (
    val gsc: String?,
    val data: LoginUserDetailsDto?,
    var headers: Map<String, String>?,
    val message: String?
)
