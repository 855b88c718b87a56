/*
 * Adapts a nullable header map into a Ktor headers block, appending each entry; a null map adds
 * nothing.
 */
package com.dorririx.lib_buzz_imp.remote

import io.ktor.http.HeadersBuilder

class RelatedContentHeadersBlock(private val mHeaders: Map<String, String>?) : (HeadersBuilder) -> Unit {
    override fun invoke(headersBuilder: HeadersBuilder) {
        mHeaders?.forEach { (key, value) ->
            headersBuilder.append(key, value)
        }
    }
}
