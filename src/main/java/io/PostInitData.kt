/*
 * Pairs a nullable endpoint with nullable headers, and as a data class compares by value.
 */
package io

data class PostInitData(val urlEndPoint: String?, val headers: Map<String, String>?)
