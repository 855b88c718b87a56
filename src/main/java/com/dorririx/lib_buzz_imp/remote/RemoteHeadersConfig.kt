/*
 * Appends every entry of a nullable header map to a Ktor HeadersBuilder, for use as a request's
 * headers block. A null map appends nothing.
 */
package com.dorririx.lib_buzz_imp.remote

import io.ktor.http.HeadersBuilder

class RemoteHeadersConfig(private val headers: Map<String, String>?) : Function1<HeadersBuilder, Unit> {
    override fun invoke(headersBuilder: HeadersBuilder) {
        if (headers != null) {
            for ((key, value) in headers) {
                headersBuilder.append(key, value)
            }
        }
    }
}
