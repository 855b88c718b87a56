/*
 * Immutable holder for an endpoint, headers and query parameters, any of which may be null.
 */
package app.profile

data class ProfileBaseInitData(val urlEndPoint: String?, val headers: Map<String, String>?, val queryParams: Map<String, String>?)
