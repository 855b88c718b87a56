/*
 * Serializable request whose uid and gender are optional; absent keys decode as null.
 */
package login.request

import kotlinx.serialization.Serializable

@Serializable
data class UserInfoRequest(
    var uid: String? = null,
    var gender: String? = null,
)
