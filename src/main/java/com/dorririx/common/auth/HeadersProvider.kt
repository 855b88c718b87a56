/*
 * A source of request headers, fetched from a coroutine.
 */
package com.dorririx.common.auth

interface HeadersProvider {
    suspend fun getHeaders(): Map<String, String>
}
