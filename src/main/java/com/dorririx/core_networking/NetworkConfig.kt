/*
 * Holds the host, port, header and path settings for network clients; gzip defaults to on.
 */
package com.dorririx.core_networking

data class NetworkConfig(
    val appHost: String,
    val bffHost: String,
    val port: Int?,
    val applicationHeaders: Map<String, String>?,
    val gzip: Boolean = true,
    val partnerPathSegment: String? = null,
)
