/*
 * Builds a Ktor URL lambda that sets HTTPS, the host, an optional port and the path segments.
 */
package com.dorririx.lib_buzz_imp.remote

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.path

internal fun wishlistUrlBuilder(
    mHost: String?,
    mPort: Int?,
    segments: List<String>
): URLBuilder.(URLBuilder) -> Unit = urlBuilder@ {
    protocol = URLProtocol.HTTPS
    // The exception is thrown when the lambda runs, not when wishlistUrlBuilder is called.
    host = mHost ?: throw Exception("Host can't be null")
    // A null port leaves the builder's current port as it was.
    mPort?.let {
        port = it
    }
    path(*segments.toTypedArray())
}
