/*
 * Pairs a nullable endpoint string with a nullable header map, and both must be supplied.
 */
package io

data class CommerceEntriesInitData(val urlEndPoint: String?, val headers: Map<String, String>?)
