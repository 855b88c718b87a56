/*
 * Requires a non-null stream id together with a nullable endpoint and nullable headers.
 */
package io

data class PostReactionStreamInitData(val urlEndPoint: String?, val streamId: String, val headers: Map<String, String>?)
