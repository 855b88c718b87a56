/*
 * Configures a Ktor URLBuilder for a request's url block. It forces HTTPS, requires a host and
 * sets an optional port and the path segments. A null host throws before any request is sent.
 */
package com.dorririx.lib_buzz_imp.remote

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.path

class RemoteUrlConfig(private val host: String?, private val port: Int?, private val segments: List<String>):Function2<URLBuilder, URLBuilder, Unit> {
	override fun invoke(urlBuilder: URLBuilder, it: URLBuilder) {
		urlBuilder.protocol = URLProtocol.HTTPS
		urlBuilder.host = host?: throw Exception("Host can't be null")
		port?.let { urlBuilder.port = it }
		urlBuilder.path(*segments.toTypedArray())
	}
}
