/*
 * Sets a Ktor URL builder to HTTPS with the given host, optional port and path segments. It throws
 * when the host is null. As a two-argument function, it edits only its first builder.
 */
package com.dorririx.lib_buzz_imp.remote

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.path

/**
 * Configures the URL of the view count request.
 */
class ViewCountUrlConfigurer(
    private val mHost: String?,
    private val mPort: Int?,
    private val segments: List<String>
) : Function2<URLBuilder, URLBuilder, Unit> {
    override fun invoke(url: URLBuilder, it: URLBuilder) {
        url.apply {
            protocol = URLProtocol.HTTPS
            host = mHost ?: throw Exception("Host can't be null")
            mPort?.let {
                port = it
            }
            path(*segments.toTypedArray())
        }
    }
}
