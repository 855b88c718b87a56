/*
 * Serializable response pairing nullable RelatedContentData with a nullable gsc string.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class RelatedContentApiResponse(
    val data: RelatedContentData?,
    val gsc: String?
)
