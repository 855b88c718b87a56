/*
 * Response wrapping an optional PostCraftData plus a nullable gsc string.
 */
package com.selrofen.dorririx.bff_models.ai_creation

import kotlinx.serialization.Serializable

@Serializable
data class PostCraftScreenResponse(
    val data: PostCraftData?,
    val gsc: String?
)
