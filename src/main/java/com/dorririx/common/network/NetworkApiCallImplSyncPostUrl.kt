package com.dorririx.common.network

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.path

class NetworkApiCallImplSyncPostUrl(
    private val url: String?,
    private val port: Int?,
    private val segments: List<String>
) : (URLBuilder, URLBuilder) -> Unit
{
    // Throws when url is null. The port is set only when one is supplied.
    override fun invoke(urlBuilder: URLBuilder, builder: URLBuilder) {
        urlBuilder.protocol = URLProtocol.Companion.d()
        if (url != null) {
            urlBuilder.host = url
        } else {
            throw Exception("Host can't be null")
        }
        port?.let { urlBuilder.port = it }
        urlBuilder.path(*segments.toTypedArray())
    }
}
