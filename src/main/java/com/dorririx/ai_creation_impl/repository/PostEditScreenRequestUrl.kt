/*
 * Sets HTTPS, the stored host and the port when one is given, then appends the path segments to
 * the first URLBuilder.
 */
package com.dorririx.ai_creation_impl.repository

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments

class PostEditScreenRequestUrl(
    private val host: String?,
    private val port: Int?,
    private val segments: List<String>,
) : Function2<URLBuilder, URLBuilder, Unit> {
    override fun invoke(thisUrl: URLBuilder, it: URLBuilder) {
        thisUrl.protocol = URLProtocol.HTTPS
        // A null host throws here, after the protocol has already been changed.
        thisUrl.host = host ?: throw Exception("Host can't be null")
        if (port != null) {
            thisUrl.port = port
        }
        thisUrl.appendPathSegments(*segments.toTypedArray())
    }
}
