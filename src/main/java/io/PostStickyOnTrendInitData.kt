package io

/**
 * Request data of a sticky posted on a trend: the endpoint and headers, each of which may be null.
 */
data class PostStickyOnTrendInitData(val urlEndPoint: String?, val headers: Map<String, String>?)
