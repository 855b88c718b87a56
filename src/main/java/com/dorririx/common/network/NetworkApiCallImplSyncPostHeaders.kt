package com.dorririx.common.network

import io.ktor.http.HeadersBuilder

class NetworkApiCallImplSyncPostHeaders(private val headersMap: Map<String, String>?) :
    (HeadersBuilder) -> Unit
{
    // A null map adds no headers. Entries are added in map order.
    override fun invoke(headersBuilder: HeadersBuilder) {
        headersMap?.let { headers ->
            for ((key, value) in headers) {
                headersBuilder.e(key, value)
            }
        }
    }
}
