/*
 * Builds a headers block that appends each given entry; a null map contributes nothing.
 */
package com.dorririx.lib_buzz_imp.remote

import io.ktor.http.HeadersBuilder

fun postRemoteStickyOnTrendApiHeaders(headers: Map<String, String>?): HeadersBuilder.() -> Unit{
    return {
       headers?.forEach {
           append(it.key, it.value)
       }
    }
}
