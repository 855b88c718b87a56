/*
 * Returns a Ktor headers block appending each map entry; a null map adds no headers.
 */
package com.dorririx.lib_buzz_imp.remote

import io.ktor.http.HeadersBuilder

fun postRemoteReactionHeaders(headers: Map<String, String>?): HeadersBuilder.() -> Unit{
    return {
       headers?.forEach {
           append(it.key, it.value)
       }
    }
}
