package com.dorririx.lib_explore_live_imp

import android.net.Uri
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.Resource
import oo.ResultState
import so.ExploreRequest
import so.ExploreSectionPage
import so.ExploreVerticalResponse
import vo.AndroidPagingInterface

/**
 * Explore's pages from the live server: each request's link is fetched with the request's headers
 * and query.
 */
class BellaVoApi(private val networkClient: NetworkClientNew) : AndroidPagingInterface {

    override suspend fun fetchVertical(request: ExploreRequest): ResultState<ExploreVerticalResponse> = fetch(request)

    override suspend fun fetchHorizontal(request: ExploreRequest): ResultState<ExploreSectionPage> = fetch(request)

    private suspend inline fun <reified T> fetch(request: ExploreRequest): ResultState<T> {
        val segments = Uri.parse(request.nextKey.orEmpty()).pathSegments
        return when (val result = networkClient.get<T>(segments, request.params, request.queryParams)) {
            is Resource.Success -> ResultState.Success(result.data.responseBody)
            is Resource.Error -> ResultState.Error(result.exception)
            else -> ResultState.Error(null)
        }
    }
}
