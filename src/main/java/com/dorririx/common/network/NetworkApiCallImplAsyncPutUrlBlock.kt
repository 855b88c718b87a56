package com.dorririx.common.network

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.path

@Suppress("UNUSED_EXPRESSION")
internal fun putUrlBlock(mHost: String?, mPort: Int?, segments: List<String>): URLBuilder.(URLBuilder) -> Unit {
    return {
        protocol = URLProtocol.HTTPS
        // A null host throws when the block runs, not when it is built, so the caller's try
        // catches it.
        if (mHost == null) throw Exception("Host can't be null") else host = mHost
        if (mPort != null) port = mPort

        path(*segments.toTypedArray())
    }
}
