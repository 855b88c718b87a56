/*
 * Declares suspending access to vibe shape data: saving a shape, looking one up by id, and
 * fetching an API model response, either of which may be null.
 */
package shape.data

import com.dorririx.lib_vibe_common_api.data.VibesShapesApiModel
import consumption.models.VibeShapeData

interface ShapeRepository {
    suspend fun saveShape(shape: VibeShapeData)

    suspend fun fetchShapeFromId(id: String): VibeShapeData?

    suspend fun fetchHardcodedApiResponse(): VibesShapesApiModel?
}
