package com.melravo.playercore.adaptive

import android.content.Context
import com.melravo.playercore.cronet.CronetProvider
import app.player2.VideoPlayerConfigProvider
import app.extensions.getOrNullAt
import w2.i_2

public class BandwidthMeterProvider(
  videoPlayerConfigProvider: VideoPlayerConfigProvider,
  context: Context,
  cronetProvider: CronetProvider?
) {

  /**
   * Built once, on the first getBandwidthMeter call; later config changes are not picked up.
   */
  private val bandwidthMeter by lazy {
    val bitrateList = videoPlayerConfigProvider.getBitrateOptions()

    val bandwidthMeterBuilder = i_2.b_2(context)

    if (!bitrateList.isNullOrEmpty()) {
      // If cronet is not available, use the configured initial bitrate estimates per network type
      if(cronetProvider?.getEngineIfEnabled() == null) {
        bitrateList.getOrNullAt(0)?.let {
          bandwidthMeterBuilder.c(2, it)
        }
        bitrateList.getOrNullAt(1)?.let {
          bandwidthMeterBuilder.c(3, it)
        }
        bitrateList.getOrNullAt(2)?.let {
          bandwidthMeterBuilder.c(4, it)
        }
        bitrateList.getOrNullAt(3)?.let {
          bandwidthMeterBuilder.c(5, it)
        }
        bitrateList.getOrNullAt(4)?.let {
          bandwidthMeterBuilder.c(10, it)
        }
        bitrateList.getOrNullAt(5)?.let {
          bandwidthMeterBuilder.c(9, it)
        }
        // The first entry is applied a second time, under key 7.
        bitrateList.getOrNullAt(0)?.let {
          bandwidthMeterBuilder.c(7, it)
        }
      }
    }

    bandwidthMeterBuilder.a()
  }
  public fun getBandwidthMeter(): i_2 = bandwidthMeter
}
