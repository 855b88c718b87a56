/*
 * Serializable wrapper for user details data plus gsc; both required.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class UserDetails(
    val data: UserDetailsData?,
    val gsc: String?
)
