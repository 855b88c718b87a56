/*
 * Supplies the URL block for asyncDelete. Ktor's url(block) passes the request's URL builder as
 * both arguments, so setting fields on the first shapes the DELETE URL. A null host throws when
 * Ktor applies the block.
 */
package com.dorririx.common.network

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments

// Builds the DELETE request URL: protocol, host, optional port and path segments.
class DeleteUrlBuilderBlock(
    private val host: String?,
    private val port: Int?,
    private val segments: List<String>
) : (URLBuilder, URLBuilder) -> Unit {
    override fun invoke(urlBuilder: URLBuilder, it: URLBuilder) {
        urlBuilder.protocol = URLProtocol.HTTPS
        urlBuilder.host = host ?: throw Exception("Host can't be null")
        port?.let { urlBuilder.port = it }
        urlBuilder.appendPathSegments(*segments.toTypedArray())
    }
}
