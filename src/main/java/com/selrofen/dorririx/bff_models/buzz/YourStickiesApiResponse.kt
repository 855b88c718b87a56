/*
 * Serializable response wrapper with nullable stickies data and a nullable gsc string.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class YourStickiesApiResponse(
    val data : YourStickiesData?,
    val gsc: String?
)
