/*
 * Holds an endpoint, headers and query parameters, plus an entity id and type that must be
 * non-null.
 */
package app.profile

data class ProfileEntityInitData(val urlEndPoint: String?, val entityId: String, val entityType: String, val headers: Map<String, String>?, val queryParams: Map<String, String>?)
