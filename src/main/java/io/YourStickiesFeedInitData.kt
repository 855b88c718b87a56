package io

/**
 * Request data of the "your stickies" feed call: path segments, headers and query parameters.
 */
data class YourStickiesFeedInitData(val segment: List<String>?, val headers: Map<String, String>?, val queryParams: Map<String, String>? = null)
