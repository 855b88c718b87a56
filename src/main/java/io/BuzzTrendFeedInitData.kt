/*
 * Groups request inputs in which every property has a default, so fallback stays false unless it
 * is passed.
 */
package io

data class BuzzTrendFeedInitData(val urlEndPoint: String? = null, val trendId: String? = null, val fallback: Boolean = false,val headers: Map<String, String>? = null, val queryParams: Map<String, String> ?= null)
