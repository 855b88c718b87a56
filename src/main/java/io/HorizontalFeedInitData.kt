/*
 * Pairs a nullable next URL with a nullable header map, and neither has a default.
 */
package io

data class HorizontalFeedInitData(val nextUrl: String?, val headers: Map<String, String>?)
