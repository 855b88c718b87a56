/*
 * Builds a Ktor headers lambda that appends every map entry; a null map adds no headers.
 */
package com.dorririx.lib_buzz_imp.remote

import io.ktor.http.HeadersBuilder

internal fun headersBlock(mHeaders: Map<String, String>?): HeadersBuilder.() -> Unit = headersBlock@ {
    mHeaders?.let {
        it.forEach { kv -> append(kv.key, kv.value) }
    }
}
