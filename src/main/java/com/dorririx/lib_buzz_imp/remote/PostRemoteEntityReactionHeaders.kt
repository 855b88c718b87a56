/*
 * When invoked, appends each pair of the optional header map to a Ktor HeadersBuilder; a null map
 * leaves the builder untouched.
 */
package com.dorririx.lib_buzz_imp.remote

import io.ktor.http.HeadersBuilder

internal class PostRemoteEntityReactionHeaders(
    private val headers: Map<String, String>?,
) : (HeadersBuilder) -> Unit {
    override fun invoke(builder: HeadersBuilder) {
        headers?.let { m ->
            m.forEach { (k, v) ->
                builder.append(k, v)
            }
        }
    }

}
