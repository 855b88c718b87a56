/*
 * Serializable payload holding a nullable creation id and a nullable message.
 */
package com.selrofen.dorririx.bff_models.ai_creation

import kotlinx.serialization.Serializable

@Serializable
data class PostCraftData(
    val creationId: String?,
    val message: String?
)
