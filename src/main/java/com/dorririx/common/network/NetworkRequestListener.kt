/*
 * Receives per-request metrics: URL, method, latency, optional protocol and status, and a client
 * flag.
 */
package com.dorririx.common.network

interface NetworkRequestListener {

    fun onRequestComplete(
        url: String,
        method: String,
        latency: Long,
        protocol: String?,
        status: Int?,
        quickClientEnabled: Boolean
    )
}
