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
    override fun invoke(p1: URLBuilder, p2: URLBuilder) {
        var reqAnotation = p1
        reqAnotation.protocol = URLProtocol.HTTPS
        if(host != null) {
            reqAnotation.host = host
        } else {
            throw Exception("Host can't be null")
        }
        port?.let {
            reqAnotation.port = port
        }
        // Each segment is added separately, in list order.
        reqAnotation.appendPathSegments(*segments.toTypedArray())

    }

}
