package com.dorririx.core_networking

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments

class RequestUrlBuilder(

    val host : String?,
    val port : Int?,
    val segments: List<String>

) : (URLBuilder, URLBuilder) -> Unit {

    /**
     * Only the first builder is changed; a null host throws, and port is set only when given.
     */
    override fun invoke(urlBuilder: URLBuilder, builder: URLBuilder) {
        urlBuilder.protocol = URLProtocol.HTTPS
        if(host != null) {
            urlBuilder.host = host
        } else {
            throw Exception("Host can't be null")
        }
        port?.let {
            urlBuilder.port = port
        }
        // Each segment is added separately, in list order.
        urlBuilder.appendPathSegments(*segments.toTypedArray())

    }

}
