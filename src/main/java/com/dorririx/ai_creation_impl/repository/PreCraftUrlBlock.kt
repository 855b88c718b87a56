/*
 * Sets up a Ktor URLBuilder with HTTPS, the given host, an optional port and the path segments. A
 * null host throws, and a null port leaves the builder's port unchanged.
 */
package com.dorririx.ai_creation_impl.repository

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.path

class PreCraftUrlBlock(
    private val mHost: String?,
    private val mPort: Int?,
    private val segments: List<String>
) : (URLBuilder, URLBuilder) -> Unit {

    /**
     * Ktor's url block passes the same builder as receiver and argument, so only url is used.
     */
    override fun invoke(url: URLBuilder, it: URLBuilder) {
        url.protocol = URLProtocol.HTTPS
        val host = mHost ?: throw Exception("Host can't be null")
        url.host = host
        val port = mPort
        if (port != null) {
            url.port = port
        }
        url.path(*segments.toTypedArray())
    }
}
