/*
 * Wraps an optional PostEditData payload together with a nullable gsc string.
 */
package com.selrofen.dorririx.bff_models.ai_creation

import kotlinx.serialization.Serializable

@Serializable
data class PostEditScreenResponse(
    val data: PostEditData?,
    val gsc: String?
)
