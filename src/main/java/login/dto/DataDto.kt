/*
 * Kotlinx-serializable payload holding a nullable message and nullable login user details.
 */
package login.dto

import kotlinx.serialization.Serializable

    @Serializable
    data class DataDto(
        val message : String?,
        val userDetails: LoginUserDetailsDto?
    )
