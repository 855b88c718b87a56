/*
 * Configures a Ktor URLBuilder for a request. It forces HTTPS and sets the host, throwing when the
 * host is null. It changes the port only when one is given and builds the path from the segments.
 */
package com.dorririx.lib_buzz_imp.remote

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.path

import kotlin.Unit

class UrlBuilderAction(private val host: String?,
                       private val port: Int?,
                       private val segments: List<String>):
    Function2<URLBuilder, URLBuilder, Unit> {
    override fun invoke(url: URLBuilder, urlString: URLBuilder) {
        url.protocol = URLProtocol.HTTPS
        url.host = host ?: throw Exception("Host can't be null")


        port?.let {
            url.port = it
        }

        url.path(*segments.toTypedArray())
    }
}
