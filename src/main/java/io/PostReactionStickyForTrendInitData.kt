package io

/**
 * Request data of a reaction on a trend's sticky: the endpoint and headers, each of which may be null.
 */
data class PostReactionStickyForTrendInitData(val urlEndPoint: String?, val headers: Map<String, String>?)
