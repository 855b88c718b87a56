/*
 * Callbacks for QUIC hint hosts and for creation of the Cronet engine.
 */
package com.melravo.playercore.cronet

import org.chromium.net.CronetEngine

interface QuicHintListener {
    fun addQuicHost(host: String)
    fun onEngineCreated(cronetEngine: CronetEngine?)
}
