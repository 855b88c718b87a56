package com.melravo.playercore.logging

/** Player state values used for debug logs. */
data class PlayerControllerManagerLogs(
    val playbackState: String?,
    val resolution: String?,
    val position: String?,
    val bitrate: String?,
    val networkProtocol: String?,
    private val currentLoad: String,
    private val lastLoad: String,
)
