/*
 * Appends every given header to the request's headers builder; a null map adds nothing.
 */
package com.dorririx.common.network

import io.ktor.http.HeadersBuilder

class DeleteHeadersBlock(private val headers: Map<String, String>?):
    (HeadersBuilder) -> Unit {
    override fun invoke(it: HeadersBuilder) {
        headers?.forEach { (key, value) ->
            it.append(key, value)
        }
    }
}
