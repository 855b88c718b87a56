/*
 * Requires non-null channel and stream ids next to a nullable endpoint and nullable headers.
 */
package io

data class PostReactionStickyForStreamInitData(
    val urlEndPoint: String?,
    val channelId: String,
    val streamId: String,
    val headers: Map<String, String>?
)
