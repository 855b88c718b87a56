package com.melravo.playercore.cronet

import android.content.Context
import org.chromium.net.CronetEngine

object CronetEngineFactory {
    /**
     * Builds an engine with the given user agent and Brotli setting; [configure] adds the rest
     * (storage, QUIC hints, options) before the engine is built.
     */
    fun create(
        context: Context,
        userAgent: String,
        isBrotliEnabled: Boolean,
        configure: (CronetEngine.Builder) -> Unit
    ): CronetEngine {
        val builder = CronetEngine.Builder(context)
            .setUserAgent(userAgent)
            .enableBrotli(isBrotliEnabled)
        configure(builder)
        return builder.build()
    }
}
