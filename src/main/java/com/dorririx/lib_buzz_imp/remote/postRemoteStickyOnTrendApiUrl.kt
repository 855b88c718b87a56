/*
 * Configures a Ktor URL for the trend sticky call with HTTPS and the given host, sets the port
 * only when one is supplied, and then appends the segments in list order.
 */
package com.dorririx.lib_buzz_imp.remote

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments

fun postRemoteStickyOnTrendApiUrl(host: String?, port: Int?, urlSegments: List<String>): URLBuilder.(URLBuilder)->Unit{
    return {
       this.protocol = URLProtocol.HTTPS
        if (host == null) throw Exception("Host can't be null") else this.host = host
        port?.let { this.port = it }
        appendPathSegments(*urlSegments.toTypedArray())
    }
}
