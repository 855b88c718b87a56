package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * The RTC engine's connection to the channel, in the engine's order (1 to 5).
 */
enum class ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    RECONNECTING,
    FAILED
}
