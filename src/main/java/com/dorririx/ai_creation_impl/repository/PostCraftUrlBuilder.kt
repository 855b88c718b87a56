/*
 * Sets a Ktor URL to HTTPS with the given host, optional port and path segments, and throws when
 * the host is null.
 */
package com.dorririx.ai_creation_impl.repository

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments

internal fun URLBuilder.postCraftUrl(host: String?, port: Int?, segments: List<String>) {
    protocol = URLProtocol.HTTPS
    host?.let { this.host = it } ?: run { throw Exception("Host can't be null") }
    port?.let { this.port = it }
    appendPathSegments(*segments.toTypedArray())
}
