/*
 * Returns a Ktor URL block that forces HTTPS, requires a host, keeps the default port unless one
 * is given, and appends the segments in order.
 */
package com.dorririx.lib_buzz_imp.remote

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments

fun postRemoteReactionUrl(host: String?, port: Int?, urlSegments: List<String>): URLBuilder.(URLBuilder)->Unit{
    return {
       this.protocol = URLProtocol.HTTPS
        if (host == null) throw Exception("Host can't be null") else this.host = host
        port?.let { this.port = it }
        appendPathSegments(*urlSegments.toTypedArray())
    }
}
