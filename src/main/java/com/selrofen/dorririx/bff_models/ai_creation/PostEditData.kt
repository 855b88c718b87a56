/*
 * Holds a nullable creation id and message, serializable with kotlinx serialization.
 */
package com.selrofen.dorririx.bff_models.ai_creation

import kotlinx.serialization.Serializable

@Serializable
data class PostEditData(
    val creationId: String?,
    val message: String?
)
