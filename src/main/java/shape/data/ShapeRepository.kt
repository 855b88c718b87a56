package shape.data

import com.dorririx.lib_vibe_common_api.data.VibesShapesApiModel
import consumption.models.VibeShapeData

interface ShapeRepository {
    suspend fun saveShape(shape: VibeShapeData)

    /**
     * The return type is non-null, so a missing id cannot be reported as null.
     */
    suspend fun findShape(id: String): VibeShapeData

    suspend fun loadProfile(): VibesShapesApiModel
}
