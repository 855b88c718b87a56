/*
 * Ktor URL block that forces HTTPS, sets host and optional port, then replaces the path with the
 * given segments.
 */
package com.dorririx.lib_buzz_imp.remote

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.path

class RelatedContentUrlBlock(private var mHost: String?, private var mPort: Int?, private val segments: List<String>): (URLBuilder, URLBuilder) -> Unit {

    override fun invoke(builder: URLBuilder, urlBuilder: URLBuilder) {
        builder.protocol = URLProtocol.HTTPS
        // A null host throws here; a null port leaves the builder's port unchanged.
        builder.host = (mHost ?: throw Exception("Host can't be null"))
        mPort?.let { builder.port = it }
        builder.path(*segments.toTypedArray())
    }
}
