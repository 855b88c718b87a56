/*
 * Builds one p_2 on first read of bandwidthMeter, optionally seeding it with the config's initial
 * bitrate estimates, and keeps it for later reads.
 */
package com.dorririx.dorririx_hls_live.hls.hls

import android.content.Context
import com.dorririx.dorririx_hls_live_api.util.NetworkConfigProvider
import i8.p_2
import org.chromium.net.CronetEngine
import player.HlsPlayerConfig

/**
 * Provides the BandwidthMeter instance
 */
internal class BandwidthMeterProvider(
    hlsPlayerConfig: HlsPlayerConfig,
    networkConfigProvider: NetworkConfigProvider,
    context: Context,
    cronetEngine: CronetEngine?
) {

    val bandwidthMeter: p_2 by lazy {
        val median = hlsPlayerConfig.initialBitrateEstimates()

        var builder = p_2.b_2(context)

        // Estimates are used only when the config returns them and either the network config opts
        // in or Cronet is absent; the array needs six entries, and key 7 reuses median[0].
        if (median != null && (networkConfigProvider.useInitialBitrateEstimates() || cronetEngine == null)) {
            // initial bitrate estimates keyed by network type
            builder = builder
                .c(2, median[0])
                .c(3, median[1])
                .c(4, median[2])
                .c(5, median[3])
                .c(10, median[4])
                .c(9, median[5])
                .c(7, median[0])
        }
        builder.a()
    }
}
