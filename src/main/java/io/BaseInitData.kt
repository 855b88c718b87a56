/*
 * Bundles a nullable endpoint string, a nullable header map and query parameters that default to
 * null.
 */
package io

data class BaseInitData(val urlEndPoint: String?,val headers: Map<String, String>?, val queryParams: Map<String, String> ?= null)
