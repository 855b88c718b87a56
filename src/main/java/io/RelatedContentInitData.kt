package io

/**
 * Request data of the related content call: path segments, headers and query parameters.
 */
data class RelatedContentInitData(val segment: List<String>?, val headers: Map<String, String>?, val queryParams: Map<String, String>? = null)
