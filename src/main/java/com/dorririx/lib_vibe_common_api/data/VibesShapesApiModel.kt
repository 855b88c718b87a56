/*
 * Serializable model with a nullable ShapesData payload and a nullable gsc string.
 */
package com.dorririx.lib_vibe_common_api.data

import kotlinx.serialization.Serializable

@Serializable
data class VibesShapesApiModel(
    val data: ShapesData?,
    val gsc: String?
)
