package com.dorririx.lib_buzz_imp.remote

import io.ktor.http.HeadersBuilder

fun headersBlock(
    headers: Map<String, String>?
): HeadersBuilder.() -> Unit {
    return {
        // A null map adds no headers.
        headers?.let {
            for ((key, value) in it) {
                append(key, value)
            }
        }
    }
}
