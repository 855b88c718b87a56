package io

/**
 * Request data of the cart count call: path segments, headers and query parameters.
 */
data class CartCountInitData(val segment: List<String>?, val headers: Map<String, String>?, val queryParams: Map<String, String>? = null)
