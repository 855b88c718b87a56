package com.dorririx.lib_vibe_common_api.data

/**
 * One interaction post: the path it goes to, whether it belongs to a stream, the viewer's access
 * token (sent as the Authorization header) and the query.
 */
data class SendInteractionInitData(
    val path: String?,
    val stream: Boolean?,
    val authToken: String?,
    val queryParams: Map<String, String>?
) {
    val customHeaders: Map<String, String>?
        get() = authToken?.let { mapOf("Authorization" to it) }
}
