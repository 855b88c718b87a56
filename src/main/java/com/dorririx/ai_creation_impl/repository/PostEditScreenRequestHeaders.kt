/*
 * Appends each header map entry to a Ktor HeadersBuilder when invoked; a null map adds nothing.
 */
package com.dorririx.ai_creation_impl.repository

import io.ktor.http.HeadersBuilder

class PostEditScreenRequestHeaders(private val headers: Map<String, String>?)
    : Function1<HeadersBuilder, Unit> {
    override fun invoke(thisHeaders: HeadersBuilder) = headers?.let {
        headers.forEach { key, values ->
            thisHeaders.append(key, values)
        }
    } ?: Unit
}
