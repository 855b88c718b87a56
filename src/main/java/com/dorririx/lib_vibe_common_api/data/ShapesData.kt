/*
 * Serializable wrapper that stores a nullable VibeShapeData list under the serial name "shapes".
 */
package com.dorririx.lib_vibe_common_api.data

import consumption.models.VibeShapeData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShapesData(
    @SerialName("shapes") val shapesList : List<VibeShapeData>?
)
