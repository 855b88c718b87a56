package com.dorririx.lib_vibe_common_api.data

/**
 * One shapes fetch: the endpoint, whether it goes to the BFF, the auth headers and the query.
 */
data class ShapesRequest(
    val urlEndPoint: String,
    val pointToBff: Boolean,
    val header: Map<String, String>,
    val queryParams: Map<String, String>
)
