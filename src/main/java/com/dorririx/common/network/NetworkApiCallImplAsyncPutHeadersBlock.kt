package com.dorririx.common.network

import io.ktor.http.HeadersBuilder

@Suppress("UNUSED_EXPRESSION")
internal fun putHeadersBlock(mHeaders: Map<String, String>?): HeadersBuilder.() -> Unit {
    return {
        if (mHeaders != null) {
            for ((k, v) in mHeaders) {
                // append adds a value rather than replacing one, and a null map adds nothing.
                append(k, v)
            }
        }
    }
}
