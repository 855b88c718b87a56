/*
 * Listener whose two callbacks ignore QUIC hosts and engine creation.
 */
package com.melravo.playercore.cronet

import org.chromium.net.CronetEngine

class NoOpQuicHintListener : QuicHintListener {
    override fun addQuicHost(host: String) {}
    override fun onEngineCreated(cronetEngine: CronetEngine?) {}
}
