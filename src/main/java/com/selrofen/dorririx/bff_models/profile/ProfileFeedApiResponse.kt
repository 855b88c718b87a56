/*
 * Top-level response that wraps the profile feed data and a gsc string, both nullable.
 */
package com.selrofen.dorririx.bff_models.profile

import kotlinx.serialization.Serializable

@Serializable
data class ProfileFeedApiResponse(
    val data: ProfileFeedData?,
    val gsc: String?,
)
