/*
 * Requires a non-null entity id and type, while the endpoint and headers may be null and the query
 * parameters default to null.
 */
package io

data class PostReactionOnEntityInitData(val urlEndPoint: String?, val entityId: String, val entityType: String, val headers: Map<String, String>?, val queryParams: Map<String, String> ?= null)
