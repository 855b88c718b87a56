/*
 * Configures a Ktor URL builder for an HTTPS request to a required host, with an optional port and
 * appended path segments.
 */
package com.dorririx.lib_vibe_creation_imp.creatorWidgets.viewModel

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments

class ScheduleCardV3UrlBlock(
    private val host: String?,
    private val port: Int?,
    private val segments: List<String>,
) : Function2<URLBuilder, URLBuilder, Unit> {
    /**
     * Only the first builder is modified; the second argument is ignored.
     */
    override fun invoke(url: URLBuilder, builder: URLBuilder) {
        url.protocol = URLProtocol.HTTPS
        url.host = host ?: throw Exception("Host can't be null")
        port?.let { url.port = it }
        url.appendPathSegments(*segments.toTypedArray())
    }
}
