package shapes

import com.dorririx.common.gson.GsonParser
import com.dorririx.creation.util.network.BaseRemoteNetworkUtils
import com.dorririx.lib_vibe_common_api.data.ShapeListResponse
import com.dorririx.lib_vibe_common_api.data.ShapesRequest
import network.ApiResult

/**
 * Fetches the live shapes from the stream server: a GET of the request's endpoint with its headers
 * and query. An unreachable server or an unreadable answer is a Failure.
 */
class ShapesRepositoryImpl : ShapesRepository {
    override suspend fun fetchShapes(request: ShapesRequest): ApiResult<ShapeListResponse> = try {
        val body = BaseRemoteNetworkUtils.asyncCallStringResponse(
            url = "/" + request.urlEndPoint,
            headerParams = request.header,
            queryParams = request.queryParams,
            requestMethod = "GET"
        )
        GsonParser.fromJson(body, ShapeListResponse::class.java)?.let { ApiResult.Success(it) }
            ?: ApiResult.Failure(null)
    } catch (e: Exception) {
        ApiResult.Failure(e)
    }
}
