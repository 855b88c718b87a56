/*
 * Copies each entry of an optional header map into a Ktor HeadersBuilder; a null map adds nothing.
 */
package com.dorririx.lib_buzz_imp.remote

import io.ktor.http.HeadersBuilder

class HeadersAction(private val headers: Map<String, String>?): (HeadersBuilder) -> Unit {
    override fun invoke(headersBuilder: HeadersBuilder) {
        headers?.forEach {
            headersBuilder.append(it.key, it.value)
        }
    }
}
