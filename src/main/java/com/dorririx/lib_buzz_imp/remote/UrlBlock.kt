/*
 * Builds a URLBuilder block for HTTPS with the given host, optional port and path segments, and
 * throws if the host is null.
 */
package com.dorririx.lib_buzz_imp.remote

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.path

fun urlBlock(
    host: String?,
    port: Int?,
    segments: List<String>
): (URLBuilder.(URLBuilder) -> Unit) {
    return {
        protocol = URLProtocol.HTTPS
        this.host = host ?: throw Exception("Host can't be null")
        if (port != null) {
            this.port = port
        }
        path(*segments.toTypedArray())
    }
}
