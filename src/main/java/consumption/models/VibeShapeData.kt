package consumption.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * VibeShapeData describes a single vibe shape.
 *
 * - shapeName      The name of the vibe shape.
 * - svgPath        The vibe shape's svg representation.
 * - shapeId        A unique identifier for the vibe shape.
 * - thumbnailUrl   The vibe shape's thumbnail representation.
 */
@Serializable
@SerialName("com.selrofen.dorririx.bff_models.consumption.VibeShapeData")
data class VibeShapeData(
    @SerialName("displayName")
    val shapeName: String?,
    val svgPath: String?,
    @SerialName("id")
    val shapeId: String?,
    val thumbnailUrl: String?
) {
    /**
     * Prints the Kotlin property names, not the serialized keys: shapeName is displayName in JSON
     * and shapeId is id.
     */
    override fun toString(): String {
        return "VibeShapeData(shapeName=$shapeName, svgPath=$svgPath, shapeId=$shapeId, thumbnailUrl=$thumbnailUrl)"
    }
}
