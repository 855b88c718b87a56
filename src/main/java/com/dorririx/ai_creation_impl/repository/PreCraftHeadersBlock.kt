/*
 * Appends each entry of an optional header map to a Ktor HeadersBuilder; a null map adds nothing.
 */
package com.dorririx.ai_creation_impl.repository

import io.ktor.http.HeadersBuilder

class PreCraftHeadersBlock(private val mHeaders: Map<String, String>?) : (HeadersBuilder) -> Unit {

    override fun invoke(headers: HeadersBuilder) {
        val map = mHeaders
        if (map != null) {
            for ((key, value) in map) {
                headers.append(key, value)
            }
        }
    }
}
