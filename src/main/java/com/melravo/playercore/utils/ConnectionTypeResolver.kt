package com.melravo.playercore.utils

import com.melravo.playercore.cronet.CronetProvider
import app.player2.VideoPlayerConfigProvider

class ConnectionTypeResolver(
    private val cronetProvider: CronetProvider?,
    private val provider: VideoPlayerConfigProvider
) {
    // Effective connection type reported by Cronet, or null when there is no engine.
    private fun getEffectiveConnectionType(): Int? {
        this.cronetProvider ?: return null
        // A missing or disabled engine yields null.
        val cronetEngine = this.cronetProvider.getEngineIfEnabled() ?: return null
        return cronetEngine.effectiveConnectionType
    }

    fun getNetworkType(): StreamQuality{
        val drmConfiguration = provider.drmConfiguration
        // A non-null DRM configuration is returned as the quality, and the network is not checked.
        if (drmConfiguration != null) return drmConfiguration
        val connectionType : Int? = getEffectiveConnectionType()
        // Null (no engine) and codes not listed fall to Medium.
        return when (connectionType){
            -1 -> StreamQuality.Medium // "Unknown"
            0 -> StreamQuality.Medium // "Unknown"
            1 -> StreamQuality.Low // "Offline"
            2, 3 -> StreamQuality.Low // "2G"
            4 -> StreamQuality.Medium // "3G"
            5 -> StreamQuality.High // "4G"
            else -> StreamQuality.Medium
        }
    }

    fun getNetworkTypeName(): String? {
        val connectionType = getEffectiveConnectionType()
        // Same code table as getNetworkType, but a null engine or an unlisted code gives null
        // instead of a name.
        return when (connectionType){
            -1 -> "Unknown"
            0 -> "Unknown"
            1 -> "Offline"
            2, 3 -> "2G"
            4 -> "3G"
            5 -> "4G"
            else -> null
        }
    }
}
