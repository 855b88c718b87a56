package shapes

import com.dorririx.lib_vibe_common_api.data.ShapeListResponse
import com.dorririx.lib_vibe_common_api.data.ShapesRequest
import network.ApiResult

interface ShapesRepository {
    suspend fun fetchShapes(request: ShapesRequest): ApiResult<ShapeListResponse>
}
