package com.dorririx.lib_vibe_common_api.data

/**
 * One reactions fetch: the path, whether it is a stream's (served from the feed's host), the
 * viewer's access token (sent as the Authorization header) and the keys sent as the query.
 */
data class ReactionsRequest(
    val path: String?,
    val stream: Boolean?,
    val authToken: String?,
    val keys: Map<String, String>?
) {
    val queryParams: Map<String, String>?
        get() = keys

    val isVideoFeedRequest: Boolean?
        get() = stream

    val customHeaders: Map<String, String>?
        get() = authToken?.let { mapOf("Authorization" to it) }
}
