/*
 * When invoked with two URL builders, sets protocol, host, optional port and path segments on the
 * first one and leaves the second alone.
 */
package com.dorririx.lib_buzz_imp.remote

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.j

internal class PostRemoteEntityReactionUrl(
    private val host: String?,
    private val port: Int?,
    private val segments: List<String>,
) : (URLBuilder, URLBuilder) -> Unit {
    override fun invoke(builder: URLBuilder, unused: URLBuilder) {
        builder.protocol = URLProtocol.d()
        // A null host throws after the protocol is set but before the host, port or segments are.
        val host = host ?: throw Exception("Host can't be null")
        builder.host = host
        // With a null port the builder keeps whatever port it already had.
        if (port != null) {
            builder.port = port
        }
        builder.j(*segments.toTypedArray<String>())
    }
}
