/*
 * Appends each entry of an optional header map to Ktor headers; a null map appends nothing.
 */
package com.dorririx.ai_creation_impl.repository

import io.ktor.http.HeadersBuilder

internal fun HeadersBuilder.postCraftHeaders(headers: Map<String, String>?) {
    headers?.forEach { (key, value) -> append(key, value) }
}
